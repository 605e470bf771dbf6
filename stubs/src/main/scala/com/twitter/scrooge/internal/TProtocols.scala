// Stand-in for the protocol helpers of the Scala Thrift runtime, whose published artifact this
// project may not use: only the members the generated structs call.
package com.twitter.scrooge.internal

import com.twitter.scrooge.{TFieldBlob, ThriftStructCodec3}
import org.apache.thrift.protocol.{TField, TProtocol, TProtocolException}
import scala.collection.mutable

object TProtocols {
  val NoPassthroughFields: Map[Short, TFieldBlob] = Map.empty

  /** Throws when a known field arrives with another wire type than its declared one. */
  def validateFieldType(expected: Byte, actual: Byte, fieldName: String): Unit =
    if (expected != actual)
      throw new TProtocolException(
        s"Received wrong type for field '$fieldName' (expected=${ThriftStructCodec3.ttypeToString(expected)}, " +
          s"actual=${ThriftStructCodec3.ttypeToString(actual)}).")

  /**
   * Reads the value of an unknown field into a blob and adds it to `builder`, which is created
   * when null.
   */
  def readPassthroughField(
    iprot: TProtocol,
    field: TField,
    builder: mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]]
  ): mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = {
    val fields = if (builder == null) Map.newBuilder[Short, TFieldBlob] else builder
    fields += (field.id -> TFieldBlob.read(field, iprot))
  }

  /** Writes the unknown fields, then ends the struct. */
  def finishWritingStruct(oprot: TProtocol, passthroughFields: Map[Short, TFieldBlob]): Unit = {
    passthroughFields.values.foreach(_.write(oprot))
    oprot.writeFieldStop()
    oprot.writeStructEnd()
  }
}
