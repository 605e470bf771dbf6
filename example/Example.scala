/*
 * Encodes an Answer and a ClientError with the binary protocol through roundTrip, decodes the
 * bytes with the same companion codec and prints each value, its encoded size and whether the
 * decoded copy equals it.
 */
package example

import com.twitter.doeverything.thriftscala.Answer
import com.twitter.finatra.thrift.thriftscala.{ClientError, ClientErrorCause}
import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec3}
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}

/**
 * Writes an Answer and a ClientError to bytes with TBinaryProtocol, reads them back and prints them.
 */
object Example {
  def roundTrip[T <: ThriftStruct](codec: ThriftStructCodec3[T], value: T): Unit = {
    val buffer = new TMemoryBuffer(64)
    codec.encode(value, new TBinaryProtocol(buffer))
    // getArray is the whole backing array, which can be longer than what was written, so copying
    // buffer.length bytes keeps just the encoding.
    val bytes = java.util.Arrays.copyOf(buffer.getArray, buffer.length)
    val back = codec.decode(new TBinaryProtocol(new TMemoryInputTransport(bytes)))
    println(s"$value -> ${bytes.length} bytes -> $back (equal: ${back == value})")
  }

  def main(args: Array[String]): Unit = {
    roundTrip(Answer, Answer("forty-two"))
    roundTrip(ClientError, ClientError(ClientErrorCause.RateLimited, "slow down"))
  }
}
