// Stand-in for the struct builder types of the Scala Thrift runtime, whose published artifact this
// project may not use: only the members the generated builders and their callers need.
package com.twitter.scrooge

import scala.reflect.ClassTag

trait StructBuilderFactory[T <: ThriftStruct] {
  def newBuilder(): StructBuilder[T]
}

/**
 * Collects field values by index, in declaration order, for `build` to turn into a struct.
 * @param fieldTypes the class of each field's value
 */
abstract class StructBuilder[T](fieldTypes: IndexedSeq[ClassTag[_]]) {
  /** One slot a field; null means the field was not set. */
  protected val fieldArray: Array[Any] = new Array[Any](fieldTypes.length)

  /** Sets the field at `index`, refusing a value that is not of the field's class. */
  def setField(index: Int, value: Any): StructBuilder[T] = {
    val expected = fieldTypes(index).runtimeClass
    if (!expected.isInstance(value))
      throw new IllegalArgumentException(
        s"Field $index takes a ${expected.getName}, not ${if (value == null) "null" else value.getClass.getName}")
    fieldArray(index) = value
    this
  }

  def build(): T

  /** The message of the InvalidFieldsException thrown when a field was left unset. */
  protected def structBuildError(structName: String): String =
    s"Cannot build $structName: fields ${fieldArray.indices.filter(fieldArray(_) == null).mkString(", ")} are not set"
}

class InvalidFieldsException(message: String) extends Exception(message)
