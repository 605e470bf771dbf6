/*
 * Defines a Thrift exception struct with an error cause in field 1 and a message string in field
 * 2, plus a companion object that serves as its codec. Decoding loops over incoming fields until
 * STOP and dispatches on field id, with known ids read into typed values. Unknown ids are kept as
 * raw blobs in a passthrough map, and write replays them after the known fields, so unrecognized
 * data survives a decode and re-encode. The field-changing methods (setField, unsetField, copy)
 * each return a new instance. getFieldBlob serializes one field with the compact protocol,
 * preferring a stored passthrough blob.
 */
package com.twitter.finatra.thrift.thriftscala

import com.twitter.finagle.SourcedException
import com.twitter.io.Buf
import com.twitter.scrooge.{
  HasThriftStructCodec3,
  TFieldBlob, ThriftException, ThriftStruct, ThriftStructCodec3, ThriftStructFieldInfo}
import org.apache.thrift.protocol._
import scala.collection.Map
import scala.collection.mutable.Builder

object ClientError extends ThriftStructCodec3[ClientError] with Serializable {
  /**
   * Shared empty map that decode hands out when no unknown field was seen, so no builder is
   * created in the common case.
   */
  val NoPassthroughFields: scala.collection.immutable.Map[Short, TFieldBlob] =
    scala.collection.immutable.Map.empty[Short, TFieldBlob]
  val Struct = new TStruct("ClientError")
  /**
   * Declared with ENUM type for metadata and getFieldBlob, but writeErrorCauseField uses the I32
   * variant below, and decode accepts either tag for id 1.
   */
  val ErrorCauseField = new TField("errorCause", TType.ENUM, 1)
  val ErrorCauseFieldI32 = new TField("errorCause", TType.I32, 1)
  val ErrorCauseFieldManifest = implicitly[Manifest[ClientErrorCause]]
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
   * Checks that the struct is valid as a new instance; this struct has no required fields.
   */
  def validate(_item: ClientError): Unit = {
  }

  /**
   * Goes through the two-argument constructor, whose passthrough map is Map.empty, so every stored
   * unknown field is dropped.
   */
  def withoutPassthroughFields(original: ClientError): ClientError =
    new ClientError(
      errorCause = original.errorCause,
      message = original.message
    )

  /**
   * Delegates to the instance's write, which runs validate before emitting anything.
   */
  override def encode(_item: ClientError, _oproto: TProtocol): Unit = {
    _item.write(_oproto)
  }

  /**
   * Fields may arrive in any order, and any known field that is absent stays null. A known id with
   * the wrong wire type throws TProtocolException instead of being skipped.
   */
  override def decode(_iprot: TProtocol): ClientError = {
    var errorCause: ClientErrorCause = null
    var message: String = null
    // Left null until the first unknown field, so messages without extras never allocate a
    // builder.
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
              // Accepts both tags because the value is written as I32 but the field is declared as
              // ENUM.
              case TType.I32 | TType.ENUM =>
                errorCause = readErrorCauseValue(_iprot)
              case _actualType =>
                val _expectedType = TType.ENUM
                throw new TProtocolException(
                  "Received wrong type for field 'errorCause' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case 2 =>
            _field.`type` match {
              case TType.STRING =>
                message = readMessageValue(_iprot)
              case _actualType =>
                val _expectedType = TType.STRING
                throw new TProtocolException(
                  "Received wrong type for field 'message' (expected=%s, actual=%s).".format(
                    ttypeToString(_expectedType),
                    ttypeToString(_actualType)
                  )
                )
            }
          case _ =>
            if (_passthroughFields == null)
              _passthroughFields = scala.collection.immutable.Map.newBuilder[Short, TFieldBlob]
            // TFieldBlob.read keeps the field's raw value so write can emit it again later. If the
            // same unknown id repeats, the map keeps the later blob.
            _passthroughFields += (_field.id -> TFieldBlob.read(_field, _iprot))
        }
        _iprot.readFieldEnd()
      }
    }
    _iprot.readStructEnd()

    // For example, input carrying ids 2 and 5 yields errorCause null, the decoded message, and a
    // passthrough map holding only id 5.
    new ClientError(
      errorCause,
      message,
      if (_passthroughFields == null)
        NoPassthroughFields
      else
        _passthroughFields.result()
    )
  }

  def apply(
    errorCause: ClientErrorCause,
    message: String
  ): ClientError =
    new ClientError(
      errorCause,
      message
    )

  /**
   * Always returns Some, so a pattern such as ClientError(cause, msg) matches every instance,
   * including those with null fields.
   */
  def unapply(_item: ClientError): _root_.scala.Option[_root_.scala.Tuple2[ClientErrorCause, String]] = Some(_item.toTuple)


  @inline private[thriftscala] def readErrorCauseValue(_iprot: TProtocol): ClientErrorCause = {
    ClientErrorCause.getOrUnknown(_iprot.readI32())
  }

  @inline private def writeErrorCauseField(errorCause_item: ClientErrorCause, _oprot: TProtocol): Unit = {
    // The field header is written with I32 type, matching the plain integer written by
    // writeErrorCauseValue.
    _oprot.writeFieldBegin(ErrorCauseFieldI32)
    writeErrorCauseValue(errorCause_item, _oprot)
    _oprot.writeFieldEnd()
  }

  @inline private def writeErrorCauseValue(errorCause_item: ClientErrorCause, _oprot: TProtocol): Unit = {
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
 * Immutable fields, with the unknown-field blobs from decode held in _passthroughFields. Being an
 * Exception, an instance can be thrown across a Thrift call as a declared error.
 */
class ClientError(
    val errorCause: ClientErrorCause,
    val message: String,
    val _passthroughFields: scala.collection.immutable.Map[Short, TFieldBlob])
  extends Exception
  with ThriftException
  with SourcedException
  with ThriftStruct
  with scala.Product2[ClientErrorCause, String]
  with HasThriftStructCodec3[ClientError]
  with Serializable
{
  import ClientError._

  /**
   * Convenience constructor that starts with no passthrough fields.
   */
  def this(
    errorCause: ClientErrorCause,
    message: String
  ) = this(
    errorCause,
    message,
    Map.empty
  )

  def _1: ClientErrorCause = errorCause
  def _2: String = message

  def toTuple: _root_.scala.Tuple2[ClientErrorCause, String] = {
    (
      errorCause,
      message
    )
  }

  /**
   * Gets a field value encoded as a binary blob using TCompactProtocol.  If the specified field
   * is present in the passthrough map, that value is returned.  Otherwise, if the specified field
   * is known and not null, then the field is serialized and returned.
   */
  def getFieldBlob(_fieldId: Short): _root_.scala.Option[TFieldBlob] = {
    // Lazy, so no buffer or protocol is allocated when a passthrough blob is returned or the field
    // is null or unknown.
    lazy val _buff = new org.apache.thrift.transport.TMemoryBuffer(32)
    lazy val _oprot = new org.apache.thrift.protocol.TCompactProtocol(_buff)
    // Passthrough takes precedence, so a blob stored for an id is returned as is, without
    // re-encoding.
    _passthroughFields.get(_fieldId) match {
      case blob: _root_.scala.Some[TFieldBlob] => blob
      case _root_.scala.None => {
        val _fieldOpt: _root_.scala.Option[TField] =
          _fieldId match {
            case 1 =>
              if (errorCause ne null) {
                writeErrorCauseValue(errorCause, _oprot)
                _root_.scala.Some(ClientError.ErrorCauseField)
              } else {
                _root_.scala.None
              }
            case 2 =>
              if (message ne null) {
                writeMessageValue(message, _oprot)
                _root_.scala.Some(ClientError.MessageField)
              } else {
                _root_.scala.None
              }
            case _ => _root_.scala.None
          }
        _fieldOpt match {
          case _root_.scala.Some(_field) =>
            // The backing array can be longer than what was written, so only the first length()
            // bytes are copied into the blob.
            val _data = Buf.ByteArray.Owned(java.util.Arrays.copyOf(_buff.getArray(), _buff.length()))
            _root_.scala.Some(new TFieldBlob(_field, _data))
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
   * unknown, the blob is placed in the passthrough fields map, where it may be accessed
   * by `getFieldBlob()`
   */
  def setField(_blob: TFieldBlob): ClientError = {
    // Starts from the current values and replaces just the one matching field, leaving this
    // instance unchanged.
    var errorCause: ClientErrorCause = this.errorCause
    var message: String = this.message
    var _passthroughFields = this._passthroughFields
    _blob.id match {
      // A blob for id 1 or 2 is decoded into the typed field and not kept in the passthrough map.
      case 1 => errorCause = readErrorCauseValue(_blob.read)
      case 2 => message = readMessageValue(_blob.read)
      // Rebinds the local var to a new immutable map, and an existing entry with the same id is
      // overwritten.
      case _ => _passthroughFields += (_blob.id -> _blob)
    }
    new ClientError(
      errorCause,
      message,
      _passthroughFields
    )
  }

  /**
  * If the field is known, it is reverted to its default value; the field id is
  * removed from the passthroughFields map, if present.
  */
  def unsetField(_fieldId: Short): ClientError = {
    // Setting a known field to null makes write omit it entirely.
    var errorCause: ClientErrorCause = this.errorCause
    var message: String = this.message

    _fieldId match {
      case 1 => errorCause = null
      case 2 => message = null
      case _ =>
    }
    // Removes the id from the passthrough map for any id, so for example unsetField(7) discards a
    // preserved unknown field 7.
    new ClientError(
      errorCause,
      message,
      _passthroughFields - _fieldId
    )
  }

  def unsetErrorCause: ClientError = unsetField(1)

  def unsetMessage: ClientError = unsetField(2)


  override def write(_oprot: TProtocol): Unit = {
    // validate has no checks here because the struct has no required fields.
    ClientError.validate(this)
    _oprot.writeStructBegin(Struct)
    // Null fields are skipped, so an instance built with a null message produces a struct with no
    // field 2.
    if (errorCause ne null) writeErrorCauseField(errorCause, _oprot)
    if (message ne null) writeMessageField(message, _oprot)
    if (_passthroughFields.nonEmpty) {
      // Unknown fields go out after the known ones, in the map's iteration order.
      _passthroughFields.values.foreach { _.write(_oprot) }
    }
    // The STOP marker is what ends the read loop in decode.
    _oprot.writeFieldStop()
    _oprot.writeStructEnd()
  }

  def copy(
    errorCause: ClientErrorCause = this.errorCause,
    message: String = this.message,
    _passthroughFields: scala.collection.immutable.Map[Short, TFieldBlob] = this._passthroughFields
  ): ClientError =
    new ClientError(
      errorCause,
      message,
      _passthroughFields
    )

  override def canEqual(other: Any): Boolean = other.isInstanceOf[ClientError]

  /**
   * Compares only the product elements, errorCause and message, and equals checks the passthrough
   * maps separately.
   */
  private def _equals(x: ClientError, y: ClientError): Boolean =
    x.productArity == y.productArity &&
      x.productIterator.sameElements(y.productIterator)

  override def equals(other: Any): Boolean =
    canEqual(other) &&
      _equals(this, other.asInstanceOf[ClientError]) &&
      _passthroughFields == other.asInstanceOf[ClientError]._passthroughFields

  /**
   * Hashes only the product elements, so instances that differ only in passthrough fields share a
   * hash but are not equal, which still satisfies the equals contract.
   */
  override def hashCode(): Int = _root_.scala.runtime.ScalaRunTime._hashCode(this)

  override def toString(): String = _root_.scala.runtime.ScalaRunTime._toString(this)

  /**
   * String.valueOf turns a null message into the text "null" rather than returning null.
   */
  override def getMessage(): String = String.valueOf(message)

  override def productArity: Int = 2

  /**
   * Valid indices are 0 and 1, matching productArity and the order used by toTuple.
   */
  override def productElement(n: Int): Any = n match {
    case 0 => this.errorCause
    case 1 => this.message
    case _ => throw new IndexOutOfBoundsException(n.toString())
  }

  override def productPrefix: String = "ClientError"

  /**
   * Lets generic code reach the companion codec from an instance.
   */
  def _codec: ThriftStructCodec3[ClientError] = ClientError
}
