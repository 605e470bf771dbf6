/*
 * Defines a Thrift exception type with one string field (id 1), plus its companion codec and a
 * struct builder. Decoding reads fields until STOP, keeps unknown field ids as raw passthrough
 * blobs, and `write` emits them again after the known field. Instances never change: `setField`,
 * `unsetField`, `copy` and `copyWithFlags` each return a new object. Equality and hashing take in
 * the message, the Finagle failure flags and, for equality, the passthrough map.
 */
package com.twitter.doeverything.thriftscala

import com.twitter.finagle.FailureFlags
import com.twitter.finagle.SourcedException
import com.twitter.io.Buf
import com.twitter.scrooge.{
  InvalidFieldsException, StructBuilder, StructBuilderFactory,
  TFieldBlob, ThriftException, ThriftStruct, ThriftStructField,
  ThriftStructFieldInfo, ThriftStructMetaData,
  ValidatingThriftStruct, ValidatingThriftStructCodec3}
import com.twitter.scrooge.internal.TProtocols
import com.twitter.scrooge.thrift_validation.ThriftValidationViolation
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable
import scala.reflect.{ClassTag, classTag}

object DoEverythingException extends ValidatingThriftStructCodec3[DoEverythingException] with StructBuilderFactory[DoEverythingException] with Serializable {
  val Struct = new TStruct("DoEverythingException")
  val MessageField = new TField("message", TType.STRING, 1)
  val MessageFieldManifest = manifest[String]

  /**
   * One entry, for `message`; its last argument, "empty", is the same value that `unsafeEmpty`
   * puts in the field.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      MessageField,
      false,
      false,
      MessageFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      Map.empty[String, String],
      Map.empty[String, String],
      _root_.scala.None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: Map[String, String] =
    Map.empty[String, String]

  /**
   * Slot 0 holds the type of `message`; the builder uses these slots in declaration order.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq[ClassTag[_]](classTag[String])

  /**
   * Field information in declaration order.
   */
  private[this] val structFields: Seq[ThriftStructField[DoEverythingException]] = Seq[ThriftStructField[DoEverythingException]](
    new ThriftStructField[DoEverythingException](
      MessageField,
      _root_.scala.Some(MessageFieldManifest),
      classOf[DoEverythingException]) {
        // The cast is unchecked, so the caller's choice of R must be String or a supertype of it.
        def getValue[R](struct: DoEverythingException): R = struct.message.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[DoEverythingException] =
    ThriftStructMetaData(
      this,
      structFields,
      fieldInfos,
      scala.Nil,
      structAnnotations)

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: DoEverythingException): Unit = {
  }

  /**
   * Collects any issues that `validateField` reports for `message`; an empty list means there are
   * none.
   */
  override def validateNewInstance(item: DoEverythingException): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.message)
    buf.toList
  }

  override def validateInstanceValue(item: DoEverythingException): Set[ThriftValidationViolation] = {
    val validationViolations = mutable.Set.empty[ThriftValidationViolation]
    // `fieldInfos(0)` is the only entry, so its annotations are the ones that belong to `message`.
    validationViolations ++= validateFieldValue("message", item.message, fieldInfos(0).fieldAnnotations, None)
    validationViolations.toSet
  }

  /**
   * Goes through the one-argument constructor, so the result has an empty passthrough map and
   * `FailureFlags.Empty`.
   */
  def withoutPassthroughFields(original: DoEverythingException): DoEverythingException =
    new DoEverythingException(
      message = original.message
    )

  /**
   * Lazy, so it is built once on first access, with the placeholder "empty" and no passthrough
   * fields.
   */
  lazy val unsafeEmpty: DoEverythingException = {
    val message: String = "empty"
    new DoEverythingException(
      message,
      TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[DoEverythingException] =
    // With no base instance, `build` throws unless every slot has been set.
    new DoEverythingExceptionStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: DoEverythingException, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  override def decode(_iprot: TProtocol): DoEverythingException =
    decodeInternal(_iprot, false)

  /**
   * Reads fields until the STOP marker. If field 1 never arrives, `message` stays null. If it
   * arrives twice, the last value wins. Every other id is kept as a passthrough blob.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: Boolean): DoEverythingException = {
    var message: String = null
    var _passthroughFields: mutable.Builder[(Short, TFieldBlob), Map[Short, TFieldBlob]] = null
    var _done = false
    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      val _fieldType = _field.`type`
      if (_fieldType == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // Checks that the incoming wire type is STRING before the string is read.
            TProtocols.validateFieldType(TType.STRING, _fieldType, "message")
            message = _iprot.readString()
          case _ =>
            // The passthrough builder starts as null and is created by this call on the first
            // unknown field.
            _passthroughFields = TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        // Runs only for real fields, never for the STOP marker.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // A null builder means no unknown field was seen, so the shared empty map is used.
    val _passthroughFieldsResult =
      if (_passthroughFields == null)
        TProtocols.NoPassthroughFields
      else
        _passthroughFields.result()
    new DoEverythingException(
      message,
      _passthroughFieldsResult
    )
  }

  def apply(
    message: String
  ): DoEverythingException =
    new DoEverythingException(
      message
    )

  /**
   * Always returns Some, so this extractor matches every instance, even when `message` is null.
   */
  def unapply(_item: DoEverythingException): _root_.scala.Option[String] = _root_.scala.Some(_item.message)

}

/**
 * `flags` carries the Finagle failure flags. The auxiliary constructors default it to
 * `FailureFlags.Empty`, and they default the passthrough map to empty.
 */
class DoEverythingException(
    val message: String,
    val _passthroughFields: Map[Short, TFieldBlob],
    val flags: Long)
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with Product1[String]
  with ValidatingThriftStruct[DoEverythingException]
  with Serializable
  with FailureFlags[DoEverythingException] {

  def this(
    message: String,
    _passthroughFields: Map[Short, TFieldBlob]
  ) = this(
    message,
    _passthroughFields,
    FailureFlags.Empty
  )

  def this(
    message: String
  ) = this(
    message,
    Map.empty[Short, TFieldBlob]
  )

  def _1: String = message

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // A passthrough entry takes precedence. If a blob for id 1 was stored there, that blob is
    // returned rather than a fresh encoding of `message`.
    val passedthroughValue = _passthroughFields.get(_fieldId)
    if (passedthroughValue.isDefined) {
      passedthroughValue
    } else {
      // 32 bytes is only the starting capacity; the buffer grows as data is written.
      val _buff = new TMemoryBuffer(32)
      val _oprot = new TCompactProtocol(_buff)

      val _fieldOpt: _root_.scala.Option[TField] = _fieldId match {
        case 1 =>
          if (message ne null) {
            _oprot.writeString(message)
            _root_.scala.Some(DoEverythingException.MessageField)
          } else {
            _root_.scala.None
          }
        case _ => _root_.scala.None
      }
      if (_fieldOpt.isDefined) {
        // `getArray` can be longer than the bytes actually written, so the copy is trimmed to
        // `_buff.length`. For example, a 5-byte encoding in a 32-byte array yields a 5-byte blob.
        _root_.scala.Some(new TFieldBlob(_fieldOpt.get, Buf.ByteArray.Owned(java.util.Arrays.copyOf(_buff.getArray, _buff.length))))
      } else {
        _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, then the blob will be stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): DoEverythingException = {
    // Starts from this instance's values. The result is built with the two-argument constructor,
    // so its flags are `FailureFlags.Empty`.
    var message: String = this.message
    var _passthroughFields = this._passthroughFields
    val _iprot = _blob.read
    _blob.id match {
      case 1 =>
        message = _iprot.readString()
      case _ =>
        // `+=` on the local copy replaces any earlier blob with the same id.
        _passthroughFields += (_blob.id -> _blob)
    }
    new DoEverythingException(
      message,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is set to null; the field id is also removed
   * from the _passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): DoEverythingException = {
    var message: String = this.message

    _fieldId match {
      case 1 =>
        // A null `message` is then left out by `write`, and `getFieldBlob(1)` returns None for it.
        message = null
      case _ =>
    }
    // Removes the id from the passthrough map whether or not it is a known field.
    new DoEverythingException(
      message,
      _passthroughFields - _fieldId
    )
  }

  def unsetMessage: DoEverythingException = unsetField(1)

  /**
   * Writes this struct, including passthrough fields, to the specified protocol.
   */
  override def write(_oprot: TProtocol): Unit = {
    DoEverythingException.validate(this)
    _oprot.writeStructBegin(DoEverythingException.Struct)
    // When `message` is null the field is skipped entirely. `finishWritingStruct` then writes the
    // passthrough blobs and closes the struct.
    if (message ne null) {
      _oprot.writeFieldBegin(DoEverythingException.MessageField)
      _oprot.writeString(message)
      _oprot.writeFieldEnd()
    }
    TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    message: String = this.message,
    _passthroughFields: Map[Short, TFieldBlob] = this._passthroughFields
  ): DoEverythingException =
    new DoEverythingException(
      message,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[DoEverythingException]

  /**
   * `productIterator` yields only `message`. Flags and passthrough fields are compared separately,
   * so two exceptions with the same message but different flags are not equal.
   */
  private[this] def _equals(other: DoEverythingException): Boolean =
    this.productArity == other.productArity &&
    this.productIterator.sameElements(other.productIterator) &&
    this.flags == other.flags &&
    this._passthroughFields == other._passthroughFields

  override def equals(other: Any): Boolean =
    canEqual(other) && _equals(other.asInstanceOf[DoEverythingException])

  override def hashCode(): Int =
    // The product hash covers `message`, and flags are mixed in with a factor of 31. Passthrough
    // fields are left out, which still keeps equal objects hashing equally.
    31 * _root_.scala.runtime.ScalaRunTime._hashCode(this) + _root_.java.lang.Long.hashCode(this.flags)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * `String.valueOf` turns a null message into the text "null" rather than returning null.
   */
  override def getMessage(): String = String.valueOf(message)

  override def productPrefix: String = "DoEverythingException"

  def _codec: ValidatingThriftStructCodec3[DoEverythingException] = DoEverythingException

  /**
   * Keeps the message and passthrough fields and replaces only the flags; this is the hook
   * `FailureFlags` uses to produce flagged copies.
   */
  protected def copyWithFlags(flags: Long): DoEverythingException =
    new DoEverythingException(
      message,
      _passthroughFields,
      flags
    )

  def newBuilder(): StructBuilder[DoEverythingException] =
    // Seeded with this instance, so any slot left unset falls back to this object's message.
    new DoEverythingExceptionStructBuilder(_root_.scala.Some(this), DoEverythingException.fieldTypes)

}

private[thriftscala] class DoEverythingExceptionStructBuilder(instance: _root_.scala.Option[DoEverythingException], fieldTypes: IndexedSeq[ClassTag[_]])
    extends StructBuilder[DoEverythingException](fieldTypes) {

  /**
   * With a base instance, a null slot 0 takes the instance's message. Without one, any null slot
   * throws `InvalidFieldsException`; for example, calling `build` on the companion's builder
   * without setting slot 0 throws. Either way the result comes from `apply`, so passthrough fields
   * and flags are not carried over.
   */
  def build(): DoEverythingException = {
    val _fieldArray = fieldArray

    if (instance.isDefined) {
      val instanceValue = instance.get
      DoEverythingException(
        if (_fieldArray(0) != null) _fieldArray(0).asInstanceOf[String] else instanceValue.message
      )
    } else {
      if (_fieldArray.contains(null)) {
        throw new InvalidFieldsException(structBuildError("DoEverythingException"))
      } else {
        DoEverythingException(
          _fieldArray(0).asInstanceOf[String]
        )
      }
    }
  }
}
