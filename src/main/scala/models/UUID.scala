/*
 * Wraps an id string; `generate` makes one from a random UUID.
 */
package models

case class UUID(stringify: String) {
  override def toString = stringify
}

object UUID {
  def generate() = UUID(java.util.UUID.randomUUID.toString)
}
