// Stand-in for com.twitter.finagle.FailureFlags, whose published artifact this project may not
// use: only what DoEverythingException needs, and one public call that adds flags.
package com.twitter.finagle

/**
 * A failure that carries flags, a bit set. Instances are immutable: adding flags gives a copy.
 */
trait FailureFlags[T <: FailureFlags[T]] {
  def flags: Long

  /** A copy of this failure with exactly these flags. */
  protected def copyWithFlags(flags: Long): T

  /** A copy of this failure carrying its own flags and the given ones. */
  def withFlags(addedFlags: Long): T = copyWithFlags(flags | addedFlags)
}

object FailureFlags {
  /** No flag set. */
  val Empty: Long = 0L
}
