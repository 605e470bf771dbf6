// Stand-in for the lazy protocol of the Scala Thrift runtime, whose published artifact this
// project may not use: only the members the generated structs call.
package com.twitter.scrooge

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.TTransport

/**
 * Thrift's binary protocol, with what a struct needs to decode lazily: read positions in the
 * bytes being read, and a raw write of bytes already encoded. To read, `transport` must hold its
 * bytes in a buffer (a TMemoryInputTransport does); to write, any transport will do.
 */
class LazyTProtocol(transport: TTransport) extends TBinaryProtocol(transport) {
  /** The bytes being read. */
  def buffer: Array[Byte] = getTransport.getBuffer

  /** The read position in `buffer`. */
  def offset: Int = getTransport.getBufferPosition

  /** Skips the next string, returning the offset that `decodeString` decodes it from. */
  def offsetSkipString: Int = {
    val start = offset
    getTransport.consumeBuffer(readI32())
    start
  }

  /** Decodes the string written at `offset`: its length, then its UTF-8 bytes. */
  def decodeString(buf: Array[Byte], offset: Int): String =
    new String(buf, offset + 4, ByteBuffer.wrap(buf, offset, 4).getInt, StandardCharsets.UTF_8)

  /** Writes bytes that are already encoded, as they are. */
  def writeRaw(bytes: Array[Byte], offset: Int, length: Int): Unit =
    getTransport.write(bytes, offset, length)
}
