// Stand-in for com.twitter.io.Buf, whose published artifact this project may not use: only what
// the generated structs call. A Buf holds the TCompactProtocol bytes of a TFieldBlob.
package com.twitter.io

/**
 * Bytes that compare by content, so that structs holding equal passthrough blobs are equal.
 */
final class Buf private (val bytes: Array[Byte]) {
  override def equals(other: Any): Boolean = other match {
    case that: Buf => java.util.Arrays.equals(bytes, that.bytes)
    case _ => false
  }

  override def hashCode(): Int = java.util.Arrays.hashCode(bytes)
}

object Buf {
  object ByteArray {
    object Owned {
      /** Wraps the array without copying it: the caller hands its ownership over. */
      def apply(bytes: Array[Byte]): Buf = new Buf(bytes)
    }
  }
}
