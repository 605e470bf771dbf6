/*
 * Defines a Thrift struct with one string field, text (field id 1), together with a companion that
 * encodes and decodes it. Decoding reads fields until STOP, keeps text, and stores every unknown
 * field id as a raw blob in the passthrough fields. Write emits those blobs after text, so unknown
 * data survives a round trip. With a LazyTProtocol, decoding records only the string's offset and
 * the struct's byte range; LazyImmutable then decodes text on first access and rewrites the
 * original bytes unchanged. Modifiers such as setField, unsetField and copy return a new Immutable
 * rather than changing the receiver.
 */
package com.twitter.doeverything.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{
  LazyTProtocol,
  TFieldBlob, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo,
  StructBuilder, StructBuilderFactory, ThriftStructMetaData, ValidatingThriftStruct, ValidatingThriftStructCodec3}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.immutable.{
  Map => immutable$Map}
import scala.collection.mutable.Builder
import scala.reflect.{ClassTag, classTag}

object Answer extends ValidatingThriftStructCodec3[Answer] with StructBuilderFactory[Answer] {
  val Struct = new TStruct("Answer")
  val TextField = new TField("text", TType.STRING, 1)
  val TextFieldManifest = implicitly[Manifest[String]]

  /**
   * Field metadata for text; the trailing Option("empty") is the same value unsafeEmpty builds
   * with.
   */
  lazy val fieldInfos: List[ThriftStructFieldInfo] = List(
    new ThriftStructFieldInfo(
      TextField,
      false,
      false,
      TextFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      immutable$Map[String, String](
),
      immutable$Map[String, String](
),
      _root_.scala.None,
      _root_.scala.Option("empty")
    )
  )

  val structAnnotations: immutable$Map[String, String] =
    immutable$Map[String, String](
)

  /**
   * One ClassTag per field slot, in field order; AnswerStructBuilder indexes its field array by
   * the same positions, so slot 0 is text.
   */
  private val fieldTypes: IndexedSeq[ClassTag[_]] = IndexedSeq(
    classTag[String]
  )

  /**
   * Accessor list used by metaData; getValue casts text to whatever R the caller asks for, so a
   * wrong R only fails where the caller uses the value.
   */
  private[this] val structFields: Seq[com.twitter.scrooge.ThriftStructField[Answer]] = Seq(
    new com.twitter.scrooge.ThriftStructField[Answer](
      TextField,
      _root_.scala.Some(TextFieldManifest),
      classOf[Answer]
    ) {
      def getValue[R](struct: Answer): R = struct.text.asInstanceOf[R]
    }
  )

  override lazy val metaData: ThriftStructMetaData[Answer] =
    ThriftStructMetaData(this, structFields, fieldInfos, Nil, structAnnotations)

  /**
   * Check that all required args are provided (and meet validation criteria).
   */
  def validate(_item: Answer): Unit = {
  }
  /**
   * Runs the per-field check on text and returns its issues as an immutable list, which is empty
   * when text passes.
   */
  def validateNewInstance(item: Answer): scala.Seq[com.twitter.scrooge.validation.Issue] = {
    val buf = scala.collection.mutable.ListBuffer.empty[com.twitter.scrooge.validation.Issue]
    buf ++= validateField(item.text)
    buf.toList
  }

  import com.twitter.scrooge.thrift_validation.ThriftValidationViolation
  /**
   * Checks text against the annotations at fieldInfos(0), which is an empty map here, and returns
   * the violations as an immutable set.
   */
  def validateInstanceValue(item: Answer): Set[ThriftValidationViolation] = {
    val violations = scala.collection.mutable.Set.empty[ThriftValidationViolation]
    violations ++= validateFieldValue("text", item.text, fieldInfos(0).fieldAnnotations, None)
    violations.toSet
  }

  /**
   * Copies only text, so any unknown fields that were decoded from the wire are dropped.
   */
  def withoutPassthroughFields(original: Answer): Answer =
    new Immutable(
      text = original.text
    )

  /**
   * Instance whose text is "empty" and which has no passthrough fields; being lazy, it is created
   * only on first use.
   */
  lazy val unsafeEmpty: Answer = {
    val text: String = "empty"

    new Immutable(
      text,
      com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
    )
  }

  def newBuilder(): StructBuilder[Answer] = new AnswerStructBuilder(_root_.scala.None, fieldTypes)

  override def encode(_item: Answer, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Shared by decode and eagerDecode; lazily chooses between recording offsets into the
   * LazyTProtocol buffer and reading values directly. Example: input holding field 1 and an
   * unknown field 7 yields text from field 1 and a passthrough map keyed by 7.
   */
  private[this] def decodeInternal(_iprot: TProtocol, lazily: _root_.scala.Boolean): Answer = {
    // -1 means field 1 was never seen, so the lazy instance later reports null text, matching the
    // null text left by the eager path.
    var textOffset: Int = -1
    var text: String = null
    // Stays null until the first unknown field, so structs without unknown fields allocate no
    // builder.
    var _passthroughFields: Builder[(Short, TFieldBlob), immutable$Map[Short, TFieldBlob]] = null
    var _done = false
    // Position before readStructBegin, so the saved range covers the whole struct for raw
    // rewriting.
    val _start_offset = if (lazily) _iprot.asInstanceOf[LazyTProtocol].offset else -1

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            // A field 1 arriving with a non-string wire type is rejected here instead of being
            // misread.
            com.twitter.scrooge.internal.TProtocols.validateFieldType(TType.STRING, _field.`type`, "text")
            if (lazily) {
              // Skips past the string bytes and keeps their start offset; no String is created
              // yet.
              textOffset = _iprot.asInstanceOf[LazyTProtocol].offsetSkipString
            } else {
              text = _iprot.readString()
            }
          case _ =>
            // Unknown ids are kept as encoded blobs; if an id repeats, the map builder keeps the
            // later blob.
            _passthroughFields =
              com.twitter.scrooge.internal.TProtocols.readPassthroughField(_iprot, _field, _passthroughFields)
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    val _passthroughFieldsResult =
      if (_passthroughFields == null) {
        com.twitter.scrooge.internal.TProtocols.NoPassthroughFields
      } else {
        _passthroughFields.result()
      }
    // The end offset is read after readStructEnd, so the saved range includes the STOP byte.
    if (lazily) {
      val _lazyProt = _iprot.asInstanceOf[LazyTProtocol]
      new LazyImmutable(
        _lazyProt,
        _lazyProt.buffer,
        _start_offset,
        _lazyProt.offset,
        textOffset,
        _passthroughFieldsResult
      )
    } else {
      new Immutable(
        text,
        _passthroughFieldsResult
      )
    }
  }

  /**
   * Dispatch is on the runtime protocol type, so a LazyTProtocol always yields a lazily decoded
   * instance.
   */
  override def decode(_iprot: TProtocol): Answer =
    _iprot match {
      case i: LazyTProtocol => decodeInternal(i, true)
      case i => decodeInternal(i, false)
    }

  /**
   * Forces full decoding even when given a LazyTProtocol.
   */
  private[thriftscala] def eagerDecode(_iprot: TProtocol): Answer = decodeInternal(_iprot, false)

  def apply(
    text: String
  ): Answer = new Immutable(
    text
  )

  /**
   * Always returns Some, even when text is null.
   */
  def unapply(_item: Answer): _root_.scala.Option[String] = _root_.scala.Some(_item.text)


  /**
   * Codec view that delegates to Answer's decode and metaData, so decoding through it can still
   * return a LazyImmutable.
   */
  object Immutable extends ThriftStructCodec3[Answer] {
    override def encode(_item: Answer, _oproto: TProtocol): Unit = { _item.write(_oproto) }
    override def decode(_iprot: TProtocol): Answer = Answer.decode(_iprot)
    override lazy val metaData: ThriftStructMetaData[Answer] = Answer.metaData
  }

  /**
   * Immutable version of Answer.
   * @param _passthroughFields
   *   A Map from field ID to the encoded value of fields not known to this struct.
   */
  class Immutable(
      val text: String,
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
  extends Answer {
    /**
     * Convenience constructor for an instance with no unknown fields.
     */
    def this(
      text: String
    ) = this(
      text,
      immutable$Map.empty
    )
  }

  /**
   * Does the same thing as Immutable, but decodes its fields lazily from the
   * buffer it was read from, and writes that buffer back unchanged when
   * encoding with a LazyTProtocol.
   */
  private[this] class LazyImmutable(
      _proto: LazyTProtocol,
      _buf: Array[Byte],
      _start_offset: Int,
      _end_offset: Int,
      textOffset: Int,
      override val _passthroughFields: immutable$Map[Short, TFieldBlob])
    extends Answer {

    /**
     * With a LazyTProtocol the original byte range is copied verbatim, skipping validate and
     * per-field encoding; any other protocol falls back to the trait's write.
     */
    override def write(_oprot: TProtocol): Unit = {
      _oprot match {
        case i: LazyTProtocol => i.writeRaw(_buf, _start_offset, _end_offset - _start_offset)
        case _ => super.write(_oprot)
      }
    }

    /**
     * Decoded at most once, on first access; an offset of -1 means the field was absent, giving
     * null.
     */
    lazy val text: String = if (textOffset == -1) null else {
      _proto.decodeString(_buf, textOffset)
    }

    /**
     * Memoizes the hash code, since the fields of this struct never change.
     */
    override lazy val hashCode: Int = super.hashCode
  }

}

trait Answer
  extends ThriftStruct
  with scala.Product1[String]
  with ValidatingThriftStruct[Answer]
  with java.io.Serializable
{
  import Answer._

  def text: String

  /**
   * Empty by default; Immutable and LazyImmutable override it with the map from decoding or
   * setField.
   */
  def _passthroughFields: immutable$Map[Short, TFieldBlob] = immutable$Map.empty
  def _1: String = text

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and set, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Lazy so the buffer and protocol are allocated only when field 1 actually has to be
    // serialized.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    // A passthrough entry for the id takes precedence. Example: getFieldBlob(1) with text "hi"
    // writes "hi" compactly and tags it with TextField; getFieldBlob(2) with no passthrough entry
    // returns None.
    _passthroughFields.get(_fieldId) orElse {
      val _fieldOpt: _root_.scala.Option[TField] =
        _fieldId match {
          case 1 =>
            if (text ne null) {
              _oprot.writeString(text)
              _root_.scala.Some(Answer.TextField)
            } else {
              _root_.scala.None
            }
          case _ => _root_.scala.None
        }
      _fieldOpt match {
        case _root_.scala.Some(_field) =>
          // The buffer's backing array can be longer than what was written, so only the first
          // length bytes are copied.
          val _data = Buf.ByteArray.Owned(java.util.Arrays.copyOf(_buff.getArray, _buff.length))
          _root_.scala.Some(TFieldBlob(_field, _data))
        case _root_.scala.None =>
          _root_.scala.None
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): immutable$Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the field is set to the decoded value.  If the field
   * is unknown, the blob is stored in _passthroughFields.
   */
  def setField(_blob: TFieldBlob): Answer = {
    // Starts from the current values so that only the blob's field changes.
    var text: String = this.text
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        text = _blob.read.readString()
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new Immutable(
      text,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known, it is set to null.  The field is also removed
   * from the `_passthroughFields` map, if present.
   */
  def unsetField(_fieldId: Short): Answer = {
    var text: String = this.text

    // Unknown ids leave text unchanged, but the id is still removed from the passthrough map
    // below.
    _fieldId match {
      case 1 =>
        text = null
      case _ =>
    }
    new Immutable(
      text,
      _passthroughFields - _fieldId
    )
  }

  /**
   * Sets the text field to null.
   */
  def unsetText: Answer = unsetField(1)


  override def write(_oprot: TProtocol): Unit = {
    // validate has an empty body, so this call never throws for Answer.
    Answer.validate(this)
    _oprot.writeStructBegin(Struct)
    // Null text means unset, so the field is omitted entirely rather than written as an empty
    // string.
    if (text ne null) {
      _oprot.writeFieldBegin(TextField)
      _oprot.writeString(text)
      _oprot.writeFieldEnd()
    }
    // Writes the passthrough blobs after the known field and then ends the struct, which is what
    // lets unknown fields round-trip.
    com.twitter.scrooge.internal.TProtocols.finishWritingStruct(_oprot, _passthroughFields)
  }

  def copy(
    text: String = this.text,
    _passthroughFields: immutable$Map[Short, TFieldBlob] = this._passthroughFields
  ): Answer =
    new Immutable(
      text,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[Answer]

  /**
   * Compares text through the product iterator and then the passthrough maps, so equal text with
   * different unknown fields is unequal.
   */
  private[this] def _equals(other: Answer): Boolean =
    this.productArity == other.productArity &&
      productIterator.sameElements(other.productIterator) &&
      this._passthroughFields == other._passthroughFields

  /**
   * canEqual admits any Answer, so an Immutable and a LazyImmutable with the same contents compare
   * equal.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(other.asInstanceOf[Answer])

  /**
   * Hashes the product prefix and text only; passthrough fields are ignored, which still gives
   * equal objects equal hashes.
   */
  override def hashCode(): Int = scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = scala.runtime.ScalaRunTime._toString(this)

  override def productPrefix: String = "Answer"

  def _codec: ValidatingThriftStructCodec3[Answer] = Answer
  /**
   * Seeds the builder with this instance, so any slot left unset falls back to its text.
   */
  def newBuilder(): StructBuilder[Answer] = new AnswerStructBuilder(Some(this), fieldTypes)
}

private[thriftscala] class AnswerStructBuilder(instance: Option[Answer], fieldTypes: IndexedSeq[ClassTag[_]]) extends StructBuilder[Answer](fieldTypes) {

  /**
   * A null slot means not set. With an instance, a null slot 0 keeps the instance's text; without
   * one, any null slot throws. Building through Answer.apply drops passthrough fields.
   */
  def build(): Answer = {
    val _fieldArray = fieldArray
    if (instance.isDefined) {
      val instanceValue = instance.get
      Answer(
        (if (_fieldArray(0) == null) instanceValue.text else _fieldArray(0).asInstanceOf[String])
      )
    } else {
      if (_fieldArray.contains(null)) throw new com.twitter.scrooge.InvalidFieldsException(structBuildError("Answer"))
      Answer(
        _fieldArray(0).asInstanceOf[String]
      )
    }
  }
}
