/*
 * Defines a Thrift exception struct with two optional fields, errorCause (an enum written as i32
 * under id 1) and message (a string under id 2), together with its codec companion. Decoding reads
 * fields until STOP and keeps any unknown field ids as raw blobs in a passthrough map. write emits
 * those blobs after the known fields, so unrecognised data survives a decode-encode round trip.
 * Instances are immutable: setField, unsetField and copy each build a new ServerError.
 * getFieldBlob encodes a single field with the compact protocol on demand, and equality covers
 * both fields and the passthrough map.
 */
package com.twitter.finatra.thrift.thriftscala

import com.twitter.finagle.SourcedException
import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3, TFieldBlob, ThriftException, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo}
import org.apache.thrift.protocol._
import org.apache.thrift.transport.TMemoryBuffer
import scala.collection.mutable.Builder

object ServerError extends ThriftStructCodec3[ServerError] with Serializable {
  /**
   * Shared empty map that decode uses when no unknown ids appear, so no builder or map is
   * allocated in the common case.
   */
  val NoPassthroughFields = Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("ServerError")
  /**
   * Declared with ENUM type for fieldInfos and getFieldBlob, while write uses the I32 variant
   * below; decode accepts either wire type for id 1.
   */
  val ErrorCauseField = new TField("errorCause", TType.ENUM, 1)
  val ErrorCauseFieldI32 = new TField("errorCause", TType.I32, 1)
  val ErrorCauseFieldManifest = implicitly[Manifest[ServerErrorCause]]
  val MessageField = new TField("message", TType.STRING, 2)
  val MessageFieldManifest = implicitly[Manifest[String]]

  /**
   * Field information in declaration order.
   */
  lazy val fieldInfos: scala.List[ThriftStructFieldInfo] = scala.List[ThriftStructFieldInfo](
    new ThriftStructFieldInfo(
      ErrorCauseField,
      false,
      false,
      ErrorCauseFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      scala.collection.immutable.Map.empty[String, String],
      scala.collection.immutable.Map.empty[String, String],
      _root_.scala.None
    ),
    new ThriftStructFieldInfo(
      MessageField,
      false,
      false,
      MessageFieldManifest,
      _root_.scala.None,
      _root_.scala.None,
      scala.collection.immutable.Map.empty[String, String],
      scala.collection.immutable.Map.empty[String, String],
      _root_.scala.None
    )
  )

  lazy val structAnnotations: scala.collection.immutable.Map[String, String] =
    scala.collection.immutable.Map.empty[String, String]

  /**
   * Checks that all required fields are non-null.
   */
  def validate(_item: ServerError): Unit = {
  }

  /**
   * Keeps only the two typed fields, so a decoded value carrying an unknown field 7 becomes one
   * with an empty passthrough map.
   */
  def withoutPassthroughFields(original: ServerError): ServerError =
    new ServerError(
      errorCause = original.errorCause,
      message = original.message
    )

  override def encode(_item: ServerError, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Fields may arrive in any order and a repeated known id overwrites the earlier value; a field
   * absent from the stream stays null, and a known id with the wrong wire type throws instead of
   * being skipped.
   */
  override def decode(_iprot: TProtocol): ServerError = {
    var errorCause: ServerErrorCause = null
    var message: String = null
    // Created only when the first unknown id is seen.
    var _passthroughFields: Builder[(Short, TFieldBlob), scala.collection.immutable.Map[Short, TFieldBlob]] = null
    var _done = false

    _iprot.readStructBegin()
    while (!_done) {
      val _field = _iprot.readFieldBegin()
      if (_field.`type` == TType.STOP) {
        _done = true
      } else {
        _field.id match {
          case 1 =>
            _field.`type` match {
              case TType.I32 | TType.ENUM =>
                errorCause = readErrorCauseValue(_iprot)
              case _actualType =>
                val _expectedType = ttypeToString(TType.ENUM)
                throw new TProtocolException(
                  "Received wrong type for field 'errorCause' (expected=%s, actual=%s).".format(
                    _expectedType,
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.STRING =>
                message = readMessageValue(_iprot)
              case _actualType =>
                val _expectedType = ttypeToString(TType.STRING)
                throw new TProtocolException(
                  "Received wrong type for field 'message' (expected=%s, actual=%s).".format(
                    _expectedType,
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = scala.collection.immutable.Map.newBuilder[Short, TFieldBlob]
            // TFieldBlob.read consumes the field's value so the stream stays aligned for the next
            // header; if the same unknown id repeats, the resulting map keeps the last one.
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        // Every non-STOP field must be closed before the next readFieldBegin, including the
        // unknown ones.
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    new ServerError(
      errorCause,
      message,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  def apply(
    errorCause: ServerErrorCause,
    message: String
  ): ServerError =
    new ServerError(
      errorCause,
      message
    )

  /**
   * Always returns Some, so pattern matches on ServerError never fall through.
   */
  def unapply(_item: ServerError): _root_.scala.Option[scala.Tuple2[ServerErrorCause, String]] = _root_.scala.Some(_item.toTuple)


  @inline private[thriftscala] def readErrorCauseValue(_iprot: TProtocol): ServerErrorCause = {
    ServerErrorCause.getOrUnknown(_iprot.readI32())
  }

  @inline private def writeErrorCauseField(errorCause_item: ServerErrorCause, _oprot: TProtocol): Unit = {
    // Uses the I32 header, so the wire type for id 1 is always I32 on write.
    _oprot.writeFieldBegin(ErrorCauseFieldI32)
    writeErrorCauseValue(errorCause_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeErrorCauseValue(errorCause_item: ServerErrorCause, _oprot: TProtocol): Unit = {
    _oprot.writeI32(errorCause_item.value)
  }

  @inline private[thriftscala] def readMessageValue(_iprot: TProtocol): String = {
    _iprot.readString()
  }

  @inline private def writeMessageField(message_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeFieldBegin(MessageField)
    writeMessageValue(message_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeMessageValue(message_item: String, _oprot: TProtocol): Unit = {
    _oprot.writeString(message_item)
  }
}

/**
 * Extends Exception so the struct can be thrown directly; both typed fields may be null, meaning
 * unset.
 */
class ServerError(
    val errorCause: ServerErrorCause,
    val message: String,
    val _passthroughFields: scala.collection.immutable.Map[Short, TFieldBlob])
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with Product2[ServerErrorCause, String]
  with HasThriftStructCodec3[ServerError]
  with Serializable
{
  import ServerError._

  /**
   * Convenience constructor that starts with no passthrough fields.
   */
  def this(
    errorCause: ServerErrorCause,
    message: String
  ) = this(
    errorCause,
    message,
    Map.empty
  )

  def _1: ServerErrorCause = errorCause
  def _2: String = message

  def toTuple: (ServerErrorCause, String) = (errorCause, message)

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not empty, it is encoded and returned.  If the specified field is unknown or
   * not present, None is returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Lazy so the buffer and protocol are only allocated when a known field actually has to be
    // encoded; a passthrough hit or an unknown id allocates nothing.
    lazy val _buff = new TMemoryBuffer(32)
    lazy val _oprot = new TCompactProtocol(_buff)
    _passthroughFields.get(_fieldId) match {
      // A passthrough blob takes precedence over the typed field with the same id, which can
      // happen when the full constructor or copy supplies one.
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (errorCause ne null) {
                writeErrorCauseValue(errorCause, _oprot)
                _root_.scala.Some[TField](ServerError.ErrorCauseField)
              }
              else {
                _root_.scala.None
              }
            case 2 =>
              if (message ne null) {
                writeMessageValue(message, _oprot)
                _root_.scala.Some[TField](ServerError.MessageField)
              }
              else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // getArray may be longer than the bytes written, so only the first length bytes are
            // copied; e.g. a message "hi" yields a blob of just its compact string bytes, not the
            // 32-byte initial buffer.
            val _data = Buf.ByteArray.Owned(java.util.Arrays.copyOf(_buff.getArray, _buff.length))
            _root_.scala.Some(TFieldBlob(_field, _data))
          case _root_.scala.None =>
            _root_.scala.None
        }
      }
    }
  }

  /**
   * Collects TCompactProtocol-encoded field values according to `getFieldBlob` into a map.
   */
  def getFieldBlobs(ids: TraversableOnce[Short]): scala.collection.immutable.Map[Short, TFieldBlob] =
    (ids flatMap { id => getFieldBlob(id) map { id -> _ } }).toMap

  /**
   * Sets a field using a TCompactProtocol-encoded binary blob.  If the field is a known
   * field, the blob is decoded and the resulting typed value is set.  If the field is
   * unknown, the blob is placed into the passthrough fields map, where it can be accessed
   * with getFieldBlob(), or included in the encoding of the resulting object.
   */
  def setField(_blob: TFieldBlob): ServerError = {
    // Starts from the current values so only the targeted field changes; the blob is decoded by
    // reading its data through a protocol from _blob.read.
    var errorCause: ServerErrorCause = this.errorCause
    var message: String = this.message
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      case 1 =>
        errorCause = readErrorCauseValue(_blob.read)
      case 2 =>
        message = readMessageValue(_blob.read)
      // Reassigns the local var with a new immutable map, replacing any existing blob under the
      // same id.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new ServerError(
      errorCause,
      message,
      _passthroughFields
    )
  }

  /**
   * If the specified field is known and has a value (boxed or not None), that value is cleared
   * (i.e. set to its null/default value).  If the field is unknown, it is removed from the
   * passthroughFields map, if present.
   */
  def unsetField(_fieldId: Short): ServerError = {
    // Setting a known field to null makes write omit it; the passthrough entry with that id is
    // removed too, so unsetField(1) clears both a typed errorCause and a blob stored as id 1.
    var errorCause: ServerErrorCause = this.errorCause
    var message: String = this.message

    _fieldId match {
      case 1 =>
        errorCause = null
      case 2 =>
        message = null
      case _ =>
    }
    new ServerError(
      errorCause,
      message,
      _passthroughFields - _fieldId
    )
  }

  def unsetErrorCause: ServerError = unsetField(1)

  def unsetMessage: ServerError = unsetField(2)


  override def write(_oprot: TProtocol): Unit = {
    // validate has no required fields to check here, so this call never throws.
    ServerError.validate(this)
    _oprot.writeStructBegin(Struct)
    // Null fields are skipped, so unset values never appear on the wire.
    if (errorCause ne null) writeErrorCauseField(errorCause, _oprot)
    if (message ne null) writeMessageField(message, _oprot)
    if (_passthroughFields.nonEmpty) {
      // Each blob writes its own field header and value, in the map's iteration order, after the
      // known fields.
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    // The STOP marker is what ends the read loop in decode.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def copy(
    errorCause: ServerErrorCause = this.errorCause,
    message: String = this.message,
    _passthroughFields: scala.collection.immutable.Map[Short, TFieldBlob] = this._passthroughFields
  ): ServerError =
    new ServerError(
      errorCause,
      message,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[ServerError]

  private def _equals(x: ServerError, y: ServerError): Boolean =
    // Compares the product elements, errorCause and message, in order.
    x.productArity == y.productArity && x.productIterator.sameElements(y.productIterator)

  /**
   * Passthrough fields take part in equality but not in hashCode, which only uses the product
   * elements; equal objects still hash equally.
   */
  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[ServerError]) &&
      _passthroughFields == other.asInstanceOf[ServerError]._passthroughFields

  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * String.valueOf turns a null message into the text "null" rather than returning null.
   */
  override def getMessage(): String = String.valueOf(message)

  override def productArity: Int = 2

  override def productElement(n: Int): Any = n match {
    case 0 => this.errorCause
    case 1 => this.message
    // Only indices 0 and 1 exist, matching productArity of 2.
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "ServerError"

  /**
   * Links each instance back to the companion for generic encode and decode.
   */
  def _codec: ThriftStructCodec3[ServerError] = ServerError
}
