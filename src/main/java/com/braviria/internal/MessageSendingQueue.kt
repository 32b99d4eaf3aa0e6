/*
 * Stores outgoing ServerMessages as files and sends them in rounds, publishing each outcome on
 * successFlow or errorFlow. addMessage enriches a message and writes it to storage.
 * sendQueuedMessages reads the pending files, skips any that are still in their retry delay, sends
 * the rest and deletes each file that succeeds. On failure, handleSendFailure either rewrites the
 * file with a higher failedAttempts or deletes it and emits the mapped error.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class MessageSendingQueue(
  private val deviceInfo: DeviceInfo3,
  private val httpClient: HttpClient,
  private val enricher: PayloadBuilder,
  private val requestFactory: RequestFactory,
  private val responseFactory: RequestExecutor,
  private val storage: FileStore,
  override val coroutineContext: CoroutineContext,
) : CoroutineScope {

  /**
   * Created on first access. The public flows are read-only views of these same instances.
   */
  private val asSuccessFlow by lazy { createSuccessFlow() }
  val successFlow: SharedFlow<Pair<ServerMessage, ServerResponse>> by lazy { asSuccessFlow.asSharedFlow() }

  private val asErrorFlow by lazy { createErrorFlow() }
  val errorFlow: SharedFlow<Pair<ServerMessage, HttpStatusException>> by lazy { asErrorFlow.asSharedFlow() }

  private val lock = ReentrantLock()
  private val condition = lock.newCondition()

  /**
   * Runs startQueue, whose loop never returns, so this thread lives until it is interrupted or the
   * process ends.
   */
  val workerThread: Thread =
    Thread({ startQueue() }, "BraviriaSendingQueueThread")
      .apply {
        priority = Thread.MIN_PRIORITY
      }

  @Volatile
  var paused = true

  @Volatile
  var pausedAt = 0L

  // Waits for a signal or a timeout before each sending round.
  private fun startQueue() {
    // Files a crash left half-written are put right before the first round.
    runBlocking { withContext(AppExecutors.ioDispatcher.value) { TempFileCleaner(storage).clean() } }
    while (true) {
      lock.withLock {
        // Waits up to 15 seconds, or less if the condition is signalled, and releases the lock
        // before sending.
        condition.await(15, TimeUnit.SECONDS)
      }

      sendQueued()
    }
  }

  fun sendQueued() {
    runBlocking { sendQueuedMessages() }
  }

  suspend fun sendQueuedMessages() {
    // A round is skipped only after 15000 ms or more of pause. With the initial pausedAt of 0,
    // elapsed time is always above that, so rounds do nothing until paused is cleared or pausedAt
    // is set to a recent time.
    if (paused && System.currentTimeMillis() - pausedAt >= 15000L) {
      return
    }

    if (!deviceInfo.isNetworkConnected()) {
      ErrorReporter.NETWORK.log { noInternetMessage() }
      return
    }

    val pendingIds = withContext(AppExecutors.ioDispatcher.value) { TempFileNameLister(storage).listNames() }
    if (pendingIds.isEmpty()) {
      ErrorReporter.NETWORK.log { queueEmptyMessage() }
      return
    }

    for (id in pendingIds) {
      val message = withContext(AppExecutors.ioDispatcher.value) { storage.loadMessage(id) }
      if (message == null) {
        ErrorReporter.NETWORK.log { readMessageFailedMessage(id) }
        continue
      }

      val tryLater = message.failedAttempts > 0
      if (tryLater) {
        val now = System.currentTimeMillis()
        // Example: failedAttempts 2 with no retryInterval gives a delay of 1,200,000 ms, so the
        // message waits until 20 minutes after lastSendTime.
        val lastTry: Long =
          message.lastSendTime +
            (message.retryInterval ?: (message.failedAttempts * 600_000L))

        if (lastTry >= now) {
          ErrorReporter.NETWORK.log { scheduledLaterMessage(lastTry, message) }
          continue
        }
      }

      try {
        val response = sendMessage(message)
        val responseCode = response.status.value
        // A non-2xx status that reaches this point is turned into an exception, so it takes the
        // same failure path as a thrown error.
        if (responseCode in 200..299) {
          storage.deleteFile(id)
          asSuccessFlow.emit(message to response)
        } else {
          throw IllegalStateException("This response should failed before.")
        }
      } catch (e: Exception) {
        handleSendFailure(id, message, e)
      }
    }
  }

  suspend fun handleSendFailure(id: String, message: ServerMessage, exception: Exception) {
    val error = responseFactory.mapError(exception)
    // failFast messages also stop on RequestTimeoutException and ConnectionException. Any error
    // type not listed is retried.
    val retryable = if (message.failFast) {
      error !is BadRequestException && error !is UnauthorizedException && error !is Http404Exception &&
        error !is PayloadTooLargeException && error !is Http403Exception && error !is RequestTimeoutException &&
        error !is ConnectionException && error !is ClientErrorException && error !is UnsupportedResponseException
    } else {
      error !is BadRequestException && error !is UnauthorizedException && error !is Http404Exception &&
        error !is PayloadTooLargeException && error !is Http403Exception && error !is ClientErrorException &&
        error !is UnsupportedResponseException
    }

    if (retryable) {
      val retryCount = message.failedAttempts + 1
      // Example: with maxAttempts 3, the first and second failures give retryCount 1 and 2, and
      // both are rewritten. The third gives 3, which is not below 3, so the file is deleted and
      // the error is emitted.
      if (retryCount < message.maxAttempts) {
        val builder = NetworkRequest2(message)
        updateRetryState(retryCount, builder)
        val updated = ServerMessage(builder)
        withContext(AppExecutors.ioDispatcher.value) { storage.renameCacheFile(id, updated) }
        return
      }
    }

    storage.deleteFile(id)
    asErrorFlow.emit(message to error)
  }

  @Throws(HttpStatusException::class)
  private suspend fun sendMessage(message: ServerMessage): ServerResponse {
    return executeRequest(message) { }
  }

  @Throws(HttpStatusException::class)
  suspend fun executeRequest(
    message: ServerMessage,
    block: HttpRequestBuilder.() -> Unit,
  ): ServerResponse = try {
    // Builds the request, lets block adjust it, executes it and passes the raw response to
    // responseFactory. Any exception is logged and rethrown as the mapped error.
    PayloadBuilder.applyIfBraviria(message)
      .let(requestFactory::buildRequest)
      .apply { block() }
      .let { request -> HttpStatement(request, httpClient).execute() }
      .let { response -> responseFactory.execute(message, response) }
  } catch (e: Exception) {
    ErrorReporter.NETWORK.log(e) { requestFailedMessage() }
    throw responseFactory.mapError(e)
  }

  suspend fun addMessage(message: ServerMessage) {
    val enriched = enricher.prepareRequest(message)
    val stored = withContext(AppExecutors.ioDispatcher.value) { MessageFileWriter(storage, enriched).write() }
    // A null result means the write failed. The failure is only logged, never thrown.
    if (stored != null) {
      ErrorReporter.NETWORK.log { addedToQueueMessage(message) }
    } else {
      ErrorReporter.NETWORK.log(null) { addToQueueFailedMessage(message) }
    }
  }

  private fun updateRetryState(retryCount: Int, message: NetworkRequest2) {
    message.failedAttempts = retryCount
    message.lastSendTime = System.currentTimeMillis()
  }

  private companion object {
    /**
     * A replay of 1 gives a late subscriber the latest result. Ten extra slots buffer emits before
     * emit suspends.
     */
    fun createSuccessFlow() =
      MutableSharedFlow<Pair<ServerMessage, ServerResponse>>(1, 10)

    fun createErrorFlow() =
      MutableSharedFlow<Pair<ServerMessage, HttpStatusException>>(1, 10)

    fun requestFailedMessage(): String = "Couldn't make message request"

    fun noInternetMessage(): String = "Couldn't send data, cause: no internet connection"

    fun queueEmptyMessage(): String = "Queue is empty right now."

    fun readMessageFailedMessage(id: String): String = "Couldn't read a message: $id."

    fun scheduledLaterMessage(lastTry: Long, message: ServerMessage): String =
      "Message is scheduled for another time($lastTry): $message"

    fun addToQueueFailedMessage(message: ServerMessage): String =
      "Couldn't add message to queue: $message"

    fun addedToQueueMessage(message: ServerMessage): String =
      "Message was added to queue: $message"
  }
}
