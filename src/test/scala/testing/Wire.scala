package testing

import com.twitter.scrooge.{ThriftStruct, ThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.{TMemoryBuffer, TMemoryInputTransport, TTransport}
import org.junit.jupiter.api.Assertions._

/** Encodes and decodes through the protocols that the tests use. */
object Wire {
  type Protocol = TTransport => TProtocol
  val binary: Protocol = new TBinaryProtocol(_)
  val compact: Protocol = new TCompactProtocol(_)

  def bytes(protocol: Protocol)(write: TProtocol => Unit): Array[Byte] = {
    val buffer = new TMemoryBuffer(64)
    write(protocol(buffer))
    java.util.Arrays.copyOf(buffer.getArray, buffer.length)
  }

  def reader(protocol: Protocol, bytes: Array[Byte]): TProtocol = protocol(new TMemoryInputTransport(bytes))

  def roundTrip[T <: ThriftStruct](codec: ThriftStructCodec3[T], value: T, protocol: Protocol = binary): T =
    codec.decode(reader(protocol, bytes(protocol)(codec.encode(value, _))))

  /** A struct holding the given fields, each written by its function. */
  def struct(protocol: Protocol, fields: (TField, TProtocol => Unit)*): Array[Byte] = bytes(protocol) { p =>
    p.writeStructBegin(new TStruct("S"))
    for ((field, write) <- fields) {
      p.writeFieldBegin(field)
      write(p)
      p.writeFieldEnd()
    }
    p.writeFieldStop()
    p.writeStructEnd()
  }

  /** Fields that none of the structs knows: a struct, a list and a map. */
  def unknownFields(protocol: Protocol, inner: Long = 7L): Array[Byte] = struct(protocol,
    new TField("", TType.STRUCT, 5) -> { p =>
      p.writeStructBegin(new TStruct("Inner"))
      p.writeFieldBegin(new TField("", TType.I64, 1)); p.writeI64(inner); p.writeFieldEnd()
      p.writeFieldStop(); p.writeStructEnd()
    },
    new TField("", TType.LIST, 6) -> { p => p.writeListBegin(new TList(TType.STRING, 2)); p.writeString("a"); p.writeString("b"); p.writeListEnd() },
    new TField("", TType.MAP, 7) -> { p => p.writeMapBegin(new TMap(TType.I32, TType.BOOL, 1)); p.writeI32(1); p.writeBool(true); p.writeMapEnd() })

  /**
   * Reads a struct of unknown fields, checks that it keeps them through both protocols and in
   * equality, and that `withoutPassthroughFields` drops them.
   */
  def checkKeepsUnknownFields[T <: ThriftStruct](codec: ThriftStructCodec3[T], withoutPassthroughFields: T => T): Unit = {
    val input = unknownFields(binary)
    val read = codec.decode(reader(binary, input))
    assertArrayEquals(input, bytes(binary)(read.write))
    val viaCompact = codec.decode(reader(compact, bytes(compact)(read.write)))
    assertEquals(read, viaCompact)
    assertNotEquals(read, codec.decode(reader(binary, unknownFields(binary, 8L))))
    assertArrayEquals(input, bytes(binary)(viaCompact.write))
    val bare = withoutPassthroughFields(read)
    assertNotEquals(read, bare)
    assertArrayEquals(struct(binary), bytes(binary)(bare.write))
  }

  def assertWrongType(codec: ThriftStructCodec3[_], bytes: Array[Byte], expectedMessage: String): Unit =
    assertEquals(expectedMessage, assertThrows(classOf[TProtocolException], () => codec.decode(reader(binary, bytes))).getMessage)
}
