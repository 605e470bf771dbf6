// Stand-in for the field blob of the Scala Thrift runtime, whose published artifact this project
// may not use: only the members the generated structs call.
package com.twitter.scrooge

import com.twitter.io.Buf
import org.apache.thrift.protocol.{TCompactProtocol, TField, TProtocol, TType}
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport}

/**
 * One field: its header, and its value encoded with TCompactProtocol.
 */
case class TFieldBlob(field: TField, data: Buf) {
  def id: Short = field.id

  /** A protocol positioned at the value. */
  def read: TProtocol = new TCompactProtocol(new TMemoryInputTransport(data.bytes))

  /** Writes the field, header and value, to `oprot`. */
  def write(oprot: TProtocol): Unit = {
    oprot.writeFieldBegin(field)
    TFieldBlob.copyValue(field.`type`, read, oprot)
    oprot.writeFieldEnd()
  }
}

object TFieldBlob {
  /** Takes the value of `field` off `iprot` and keeps it TCompactProtocol-encoded. */
  def read(field: TField, iprot: TProtocol): TFieldBlob = {
    val buffer = new TMemoryBuffer(32)
    copyValue(field.`type`, iprot, new TCompactProtocol(buffer))
    TFieldBlob(field, Buf.ByteArray.Owned(java.util.Arrays.copyOf(buffer.getArray, buffer.length)))
  }

  /** Reads one value of type `ttype` from `in` and writes it to `out`. */
  private def copyValue(ttype: Byte, in: TProtocol, out: TProtocol): Unit = ttype match {
    case TType.BOOL => out.writeBool(in.readBool())
    case TType.BYTE => out.writeByte(in.readByte())
    case TType.I16 => out.writeI16(in.readI16())
    case TType.I32 | TType.ENUM => out.writeI32(in.readI32())
    case TType.I64 => out.writeI64(in.readI64())
    case TType.DOUBLE => out.writeDouble(in.readDouble())
    case TType.STRING => out.writeBinary(in.readBinary())
    case TType.UUID => out.writeUuid(in.readUuid())
    case TType.STRUCT =>
      out.writeStructBegin(in.readStructBegin())
      var field = in.readFieldBegin()
      while (field.`type` != TType.STOP) {
        out.writeFieldBegin(field)
        copyValue(field.`type`, in, out)
        out.writeFieldEnd()
        in.readFieldEnd()
        field = in.readFieldBegin()
      }
      out.writeFieldStop()
      out.writeStructEnd()
      in.readStructEnd()
    case TType.MAP =>
      val map = in.readMapBegin()
      out.writeMapBegin(map)
      for (_ <- 0 until map.size) {
        copyValue(map.keyType, in, out)
        copyValue(map.valueType, in, out)
      }
      out.writeMapEnd()
      in.readMapEnd()
    case TType.SET =>
      val set = in.readSetBegin()
      out.writeSetBegin(set)
      for (_ <- 0 until set.size) copyValue(set.elemType, in, out)
      out.writeSetEnd()
      in.readSetEnd()
    case TType.LIST =>
      val list = in.readListBegin()
      out.writeListBegin(list)
      for (_ <- 0 until list.size) copyValue(list.elemType, in, out)
      out.writeListEnd()
      in.readListEnd()
    case _ => throw new org.apache.thrift.protocol.TProtocolException(
      s"Cannot copy a value of type ${ThriftStructCodec3.ttypeToString(ttype)}")
  }
}
