/*
 * Defines three distinct outcomes: all accepted, all declined, or partially accepted.
 */
package games.my.mrgs.didomi.internal

internal enum class AcceptanceLevel {
  ACCEPTED_ALL,
  DECLINED_ALL,
  PARTIAL,
}
