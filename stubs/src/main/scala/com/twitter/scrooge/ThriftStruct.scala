// Stand-in for the struct, exception and enum types of the Scala Thrift runtime, whose published
// artifact this project may not use: only the members the generated code calls.
package com.twitter.scrooge

import org.apache.thrift.protocol.TProtocol

trait ThriftStruct {
  def write(oprot: TProtocol): Unit
}

trait HasThriftStructCodec3[T <: ThriftStruct] {
  def _codec: ThriftStructCodec3[T]
}

trait ValidatingThriftStruct[T <: ThriftStruct] extends ThriftStruct with HasThriftStructCodec3[T] {
  override def _codec: ValidatingThriftStructCodec3[T]
}

/** Marks an exception declared in Thrift. */
trait ThriftException

trait ThriftEnum {
  /** The number sent on the wire. */
  def value: Int
  def name: String
  /** The name as written in the Thrift IDL. */
  def originalName: String
}
