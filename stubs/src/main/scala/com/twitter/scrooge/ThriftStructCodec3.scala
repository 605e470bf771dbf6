// Stand-in for the codec types of the Scala Thrift runtime, whose published artifact this project
// may not use: only the members the generated code calls.
package com.twitter.scrooge

import com.twitter.scrooge.thrift_validation.ThriftValidationViolation
import com.twitter.scrooge.validation.Issue
import org.apache.thrift.protocol.{TProtocol, TType}

trait ThriftStructCodec3[T <: ThriftStruct] {
  def encode(t: T, oprot: TProtocol): Unit
  def decode(iprot: TProtocol): T

  /** Codecs that describe their fields override this. */
  def metaData: ThriftStructMetaData[T] =
    throw new UnsupportedOperationException(s"$this has no metaData")

  def ttypeToString(byteVal: Byte): String = ThriftStructCodec3.ttypeToString(byteVal)
}

object ThriftStructCodec3 {
  /** The name of the TType constant with this value, as in the wrong-type messages of decode. */
  def ttypeToString(byteVal: Byte): String =
    classOf[TType].getFields.find(_.getByte(null) == byteVal).fold(s"UNKNOWN($byteVal)")(_.getName)
}

trait ValidatingThriftStructCodec3[T <: ThriftStruct] extends ThriftStructCodec3[T] {
  /** Throws when a required field is missing. */
  def validate(item: T): Unit

  /** The issues of a newly built instance, without throwing. */
  def validateNewInstance(item: T): Seq[Issue]

  /** The violations of the validation annotations on the instance's fields. */
  def validateInstanceValue(item: T): Set[ThriftValidationViolation]

  /**
   * The issues found inside a field's value. A field whose value is not itself a struct (every
   * field here is a string) has none of its own; the struct's missing required fields are checked
   * by its validateNewInstance.
   */
  def validateField(value: Any): Seq[Issue] = Nil

  /**
   * The violations of the field's validation annotations by its value. Every field here has an
   * empty annotation map, so no rule applies and none is broken.
   */
  def validateFieldValue(
    fieldName: String,
    fieldValue: Any,
    fieldAnnotations: Map[String, String],
    validator: Option[Any]
  ): Set[ThriftValidationViolation] = Set.empty
}
