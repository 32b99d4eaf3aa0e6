/*
 * Implements the network layer on OkHttp: requests run on OkHttp's worker threads, and those
 * threads never call the request objects directly but queue ReportEvent objects in
 * m_report_events, which process() drains and runs on the caller's thread. Response bodies are
 * copied into pooled 128 KiB Buffer objects, and ownership of each buffer passes to a
 * ReportDataEvent until it is returned by freeBuffer. POSTStreamRequest coordinates the OkHttp
 * thread writing the body with the processing thread reading the source, using wait/notify on the
 * request object. release() cancels calls and pending events before the base class releases.
 */
package com.DRATATIA.net

import com.DRATATIA.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.BufferedSink
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.TimeUnit

open class NetworkOkHttp : NetworkBase() {
    /**
     * Base client; startRequest derives per-call clients from it with newBuilder, which share its
     * dispatcher, so release() can cancel every call through this one dispatcher.
     */
    protected var m_client   : OkHttpClient
    /**
     * Pool of reusable buffers, shared by OkHttp threads and the processing thread, so every
     * access is synchronized on the list.
     */
    private  var m_free_buffers   : LinkedList<Buffer>
    /**
     * Events produced on OkHttp threads and waiting for process(); guarded by its own monitor.
     */
    private  var m_report_events  : MutableList<ReportEvent>

    init {
        m_client = OkHttpClient.Builder().build()
        m_free_buffers   = LinkedList()
        m_report_events  = ArrayList()
    }

    /**
     * Construction errors, such as an invalid URL rejected by Request.Builder.url, are logged and
     * turn into null rather than propagating.
     */
    override fun httpGET(url:String, timeout:Long): NetworkRequest? {
        try {
            return GETRequest(url, timeout)
        } catch (e: Exception) {
            Log.e("net", "failed httpGET : " + e.toString())
        }
        return null
    }
    //===========================================================================
    override fun httpPOST(url:String, timeout:Long, data:ByteArray): NetworkRequest? {
        try {
            return POSTRequest(url, timeout, data)
        } catch (e: Exception) {
            Log.e("net", "failed httpPOST : " + e.toString())
        }
        return null
    }
    //===========================================================================
    override fun httpPOSTStream(url:String, timeout:Long, stream:Long): NetworkRequest? {
        try {
            return POSTStreamRequest(url, timeout, stream)
        } catch (e: Exception) {
            Log.e("net", "failed httpPOSTStream : " + e.toString())
        }
        return null
    }
    //===========================================================================
    override fun httpDownloadFile(url:String, timeout:Long, path:String): NetworkRequest? {
        try {
            val file     = File(path)
            val full_dir = file.parentFile
            // A path with no parent directory makes this block throw; the error is only logged and
            // the request is still created.
            try {
                if (full_dir.exists() == false)
                    full_dir.mkdirs()
                // Removing an old file keeps a failed download from leaving stale contents behind;
                // FileDownloadRequest also opens the file in truncating mode.
                if (file.exists())
                    file.delete()
            } catch (e: Exception) {
                Log.e("net", "prepare for downloading error: " + e.toString())
            }
            return FileDownloadRequest(url, timeout, file)
        } catch (e: Exception) {
            Log.e("net", "failed httpDownloadFile : " + e.toString())
        }
        return null
    }
    //===========================================================================
    override fun process() {
        // Events are copied and cleared under the lock, then run outside it, so network threads
        // are not blocked while handlers execute; events queued meanwhile wait for the next call.
        var events   = ArrayList<ReportEvent>()
        synchronized(m_report_events){
            for (e in m_report_events) events.add(e)
            m_report_events.clear()
        }
        for (e in events) e.processOnMain()
    }
    //===========================================================================
    override fun release() {
        val dispatcher = m_client.dispatcher
        // Holding the dispatcher lock keeps the queued and running lists stable while each call is
        // cancelled.
        synchronized(dispatcher) {
            for (call in dispatcher.queuedCalls()) {
                call.cancel()
            }
            for (call in dispatcher.runningCalls()) {
                call.cancel()
            }
        }
        synchronized(m_report_events){
            // Dropped events free their resources: the default cancel releases the request, data
            // events return buffers, and read events end the upload stream and wake its writer.
            for (e in m_report_events) e.cancel()
            m_report_events.clear()
        }
        super.release()
    }
    //===========================================================================
    fun getBuffer(): Buffer {
        // Only the poll happens under the lock; allocating a new buffer when the pool is empty
        // happens outside it.
        var b = synchronized(m_free_buffers,{ m_free_buffers.pollFirst()})
        if (b == null)
            b = Buffer()
        return b
    }
    //===========================================================================
    fun freeBuffer(b:Buffer?) {
        if (b == null)
            return
        synchronized(m_free_buffers){
            // At most 16 idle buffers (2 MiB) are kept; extra ones are simply not retained.
            if (m_free_buffers.size < 16)
                m_free_buffers.addLast(b)
        }
    }
    //===========================================================================
    fun startRequest(request: Request): Call {
        var client = m_client
        // Zero means "keep the client's defaults"; a non-zero value is in seconds, so 5 becomes
        // 5000 ms.
        if (m_connect_timeout  != 0L ||
            m_transfer_timeout != 0L ){
            val dt   = client.newBuilder()
            if (m_connect_timeout != 0L) {
                dt.connectTimeout(m_connect_timeout * 1000, TimeUnit.MILLISECONDS)
            }
            if (m_transfer_timeout != 0L) {
                dt.readTimeout (m_transfer_timeout * 1000, TimeUnit.MILLISECONDS)
                // With a transfer timeout, both the per-read wait and the whole call are bounded
                // by the same limit.
                dt.callTimeout  (m_transfer_timeout * 1000, TimeUnit.MILLISECONDS)
            }
            client= dt.build()
        }
        return client.newCall(request)
    }
    //=============================================================
    fun reportEvent(e: ReportEvent){
        synchronized(m_report_events){
            m_report_events.add(e)
        }
    }
    /**
     * Base for work handed from OkHttp threads to process(); cancel() runs instead of
     * processOnMain when release() drops the event.
     */
    open inner class ReportEvent(request: RequestBase){
        protected var m_request : RequestBase
        init { m_request = request }
        open fun processOnMain() {}
        open fun cancel() {
            m_request.release()
        }
    }
    /**
     * Delivers the status code first, then each header in order; repeated header names are
     * reported one by one.
     */
    inner class ReportResponseEvent (request: RequestBase, code: Int, headers:Headers): ReportEvent(request){
        private var m_code    : Int
        private var m_headers : Headers
        init { m_code = code; m_headers = headers}
        override fun processOnMain(){
            m_request.reportResponse(m_code)
            val count = m_headers.size
            for (i in 0 until count){
                m_request.reportHeader(m_headers.name(i), m_headers.value(i))
            }
        }
    }
    /**
     * Owns the buffer from creation until processOnMain or cancel, which return it to the pool;
     * only the first data_size bytes are valid.
     */
    inner class  ReportDataEvent(request: RequestBase, data:Buffer?, data_size:Int): ReportEvent(request){
        private var m_data      : Buffer?
        private var m_data_size : Int
        init { m_data = data; m_data_size = data_size }
        /**
         * Returns the buffer without releasing the request, unlike the base cancel.
         */
        override fun cancel() {
            freeBuffer(m_data)
            m_data = null
        }
        override fun processOnMain(){
            m_request.reportData(m_data!!.data, m_data_size)
            freeBuffer(m_data)
            m_data = null
        }
    }
    inner class  ReportDownloadProgressEvent(request: RequestBase, downloaded_size: Int): ReportEvent(request){
        private var m_data_size : Int
        init { m_data_size = downloaded_size }
        override fun processOnMain(){
            m_request.reportDownloadProgress(m_data_size)
        }
    }
    /**
     * Completion and error go through the outer class's reportCompletedRequest/reportErrorRequest
     * instead of methods on the request itself.
     */
    inner class ReportCompletedEvent(request: RequestBase): ReportEvent(request){
        override fun processOnMain(){
            reportCompletedRequest(m_request)
        }
    }
    inner class ReportErrorEvent(request: RequestBase): ReportEvent(request){
        override fun processOnMain(){
            reportErrorRequest(m_request)
        }
    }
    /**
     * Collects the URL and headers in a builder and acts as its own OkHttp callback; setHeader
     * calls only take effect if made before start().
     */
    open inner class RequestBase : NetworkRequest, Callback
    {
        var m_request_builder : Request.Builder
        constructor(url:String, timeout:Long): super(url, timeout) {
            m_request_builder = Request.Builder()
            m_request_builder.url(url)
        }
        // addHeader appends, so setting the same name twice sends both values.
        override fun setHeader(name:String, value:String) {
            m_request_builder.addHeader(name, value)
        }
        override fun onFailure(call: Call, e: IOException) {
            setError("failure", e)
            reportEvent(ReportErrorEvent(this))
        }
        // Runs on an OkHttp thread; the response event is queued before any data, so handlers see
        // the status and headers first.
        override fun onResponse(call: Call, response: Response) {
            reportEvent(ReportResponseEvent(this, response.code, response.headers))
            try {
                val stream = response.body!!.byteStream()
                var buffer = getBuffer()
                var offset = 0
                // count is the room left in the current buffer after offset.
                var count  = 128*1024
                while (true){
                    // When fewer than 256 bytes of room remain, the nearly full buffer is shipped
                    // and a fresh one started; for example after 130,900 bytes count is 172, so
                    // the buffer goes out.
                    if (count < 256){
                        reportEvent(ReportDataEvent(this, buffer, offset))
                        offset = 0
                        count  = 128*1024
                        buffer = getBuffer()
                    }
                    // read returns -1 at the end of the body, which the size <= 0 test treats as
                    // completion.
                    var size = stream.read(buffer.data, offset, count)
                    if (size <= 0){
                        // A partly filled buffer is flushed before completion so every byte is
                        // delivered ahead of the completed event.
                        if (offset != 0) {
                            reportEvent(ReportDataEvent(this, buffer, offset))
                        }
                        reportEvent(ReportCompletedEvent(this))
                        break
                    }
                    offset += size
                    count  -= size
                }
            } catch (e: Exception) {
                setError("read body", e)
                reportEvent(ReportErrorEvent(this))
            }
            response.close()
        }
        override fun start() : Boolean {
            try {
                // Enqueue is asynchronous; true means the call was queued, not that it succeeded.
                startRequest(m_request_builder.build()).enqueue(this)
                return true
            } catch (e: Exception) {
                Log.e("net", "failed start request: " + e.toString())
                return false
            }
        }
    }
    //===========================================================
    inner class GETRequest: RequestBase {
        constructor(url:String, timeout:Long) : super(url, timeout){
            m_request_builder.method("GET",null)
        }
    }
    //===========================================================
    open inner class POSTRequest : RequestBase {
        constructor(url:String, timeout:Long, data:ByteArray) : super(url, timeout) {
            var body : RequestBody = data.toRequestBody()
            m_request_builder.post(body)
        }
    }
    //===========================================================
    inner class POSTStreamRequest : RequestBase {
        /**
         * Single hand-off slot: m_buffer_size is non-zero only while the writer still has to send
         * those bytes.
         */
        private val m_buffer      = ByteArray(128 * 1024)
        private var m_buffer_size = 0
        /**
         * Handle for the upload source, passed to readFromStream/closeStream; 0 means the source
         * has ended or was closed.
         */
        private var m_stream : Long

        inner class ReadDataEvent : ReportEvent {
            constructor(): super(this@POSTStreamRequest)
            // A dropped read ends the stream and wakes the writer so its thread can finish.
            override fun cancel() {
                synchronized(this@POSTStreamRequest) {
                    if (m_stream != 0L) {
                        closeStream(m_stream)
                        m_stream = 0
                    }
                    (this@POSTStreamRequest as Object).notify() // awake requesting stream thread
                }
                super.cancel()
            }
            /**
             * Runs on the processing thread and fills the slot only if the stream is open and the
             * writer has consumed the previous chunk; otherwise it just wakes the writer.
             */
            override fun processOnMain() {
                val s = synchronized(this@POSTStreamRequest) {
                    if (m_stream == 0L || m_buffer_size != 0) {
                        (this@POSTStreamRequest as Object).notify() // awake requesting stream thread
                        return
                    }
                    m_stream
                }
                // Reading happens outside the lock; the writer thread is waiting and cannot touch
                // the buffer in the meantime.
                val l = readFromStream(s, m_buffer, m_buffer.size)
                // A zero-length read marks the end: the stream is closed, m_buffer_size stays 0,
                // and after the notify the writer sees m_stream == 0 and ends the body.
                if (l == 0){
                    closeStream(m_stream)
                    m_stream = 0
                }
                synchronized(this@POSTStreamRequest) {
                    m_buffer_size = l
                    (this@POSTStreamRequest as Object).notify() // awake requesting stream thread
                }
            }
        }
        constructor(url:String, timeout:Long, stream:Long) : super(url, timeout) {
            m_stream = stream
            var body : RequestBody = object : RequestBody() {
                override fun contentType(): MediaType? = null
                // Called on an OkHttp thread; alternates between asking the processing thread for
                // a chunk and writing it to the sink until the stream is closed.
                override fun writeTo(sink: BufferedSink) {
                    try {
                        while (true){
                            var buffer_size  = synchronized(this@POSTStreamRequest){
                                // A loop rather than a single wait, so a wake-up with an empty
                                // slot, such as after an early return in processOnMain, queues
                                // another read request.
                                while (this@POSTStreamRequest.m_buffer_size == 0) {
                                    if (m_stream == 0L)
                                        return
                                    reportEvent(this@POSTStreamRequest.ReadDataEvent())
                                    (this@POSTStreamRequest as Object).wait()
                                }
                                this@POSTStreamRequest.m_buffer_size
                            }
                            // The write happens outside the lock; the slot cannot be refilled
                            // meanwhile because processOnMain skips when m_buffer_size is
                            // non-zero.
                            sink.write(m_buffer, 0, buffer_size)
                            synchronized(this@POSTStreamRequest) {
                                m_buffer_size = 0
                            }
                        }
                    } catch (e: InterruptedException) {
                        // Rethrowing as IOException lets the interruption surface as an I/O
                        // failure of the call.
                        throw IOException("interrupted")
                    }
                }
            }
            m_request_builder.post(body)
        }
    }
    //===========================================================
    inner class FileDownloadRequest(url:String, timeout:Long, file: File) : RequestBase(url, timeout) {
        private var m_file : File
        init {m_file = file}
        /**
         * Writes the body straight to the file on the OkHttp thread instead of posting data
         * events, and reports only progress byte counts.
         */
        override fun onResponse(call: Call, response: Response) {
            reportEvent(ReportResponseEvent(this, response.code, response.headers))
            var opened  : FileOutputStream? = null
            // opened and pending track what must be released if an exception interrupts the loop.
            var pending : Buffer? = null
            try {
                val stream = response.body!!.byteStream()
                val fs     = FileOutputStream(m_file, false)
                opened = fs
                var buffer = getBuffer()
                pending = buffer
                // bytes written since the last progress report
                var unreported_size = 0
                while (true){
                    // Each read fills at most one 128 KiB buffer, which is reused for the whole
                    // download and never handed to another thread.
                    var size = stream.read(buffer.data)
                    if (size <= 0){
                        if (unreported_size > 0){
                            reportEvent(ReportDownloadProgressEvent(this, unreported_size))
                        }
                        pending = null
                        freeBuffer(buffer)
                        break
                    }
                    fs.write(buffer.data, 0, size)
                    unreported_size += size
                    // Progress goes out once at least 128 KiB has accumulated; with 64 KiB reads,
                    // the second read brings the total to 131,072 and triggers a report.
                    if (unreported_size >= 128*1024) {
                        reportEvent(ReportDownloadProgressEvent(this, unreported_size))
                        unreported_size = 0
                    }
                }
                fs.flush()
                fs.close()
                reportEvent(ReportCompletedEvent(this))
            } catch (e: Exception) {
                // Close errors are ignored so the original failure is the one recorded.
                try { opened?.close() } catch (e2: Exception) {}
                freeBuffer(pending)
                Log.e("net", "FileDownloadRequest failed: " + e.toString())
                setError("read body", e)
                reportEvent(ReportErrorEvent(this))
            }
            response.close()
        }
    }
    //===========================================================================
    inner class Buffer {
        /**
         * The fixed size matches the 128 KiB chunk size used by the body readers and the upload
         * slot.
         */
        val data : ByteArray = ByteArray(128*1024)
    }
}
