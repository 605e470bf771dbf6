// Stand-in for the metadata types of the Scala Thrift runtime, whose published artifact this
// project may not use: only the members the generated structs and their callers need.
package com.twitter.scrooge

import org.apache.thrift.protocol.TField

/** What a codec tells of its struct: its fields, their infos and its annotations. */
case class ThriftStructMetaData[T <: ThriftStruct](
  codec: ThriftStructCodec3[T],
  fields: Seq[ThriftStructField[T]],
  fieldInfos: Seq[ThriftStructFieldInfo],
  unions: Seq[Any],
  structAnnotations: Map[String, String])

/** A field of a struct of class `structClass`, able to read its value from an instance. */
abstract class ThriftStructField[T](
  val tfield: TField,
  val manifest: Option[Manifest[_]],
  val structClass: Class[T]) {
  def getValue[R](struct: T): R
}

/**
 * @param extra an optional detail of the field that no struct here sets
 * @param defaultValue the field's declared default
 */
case class ThriftStructFieldInfo(
  tfield: TField,
  isOptional: Boolean,
  isRequired: Boolean,
  manifest: Manifest[_],
  keyManifest: Option[Manifest[_]],
  valueManifest: Option[Manifest[_]],
  typeAnnotations: Map[String, String],
  fieldAnnotations: Map[String, String],
  extra: Option[Any],
  defaultValue: Option[Any] = None)
