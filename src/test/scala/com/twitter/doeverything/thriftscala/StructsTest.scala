/*
 * Checks Answer and DoEverythingException, each with a single string field at id 1, on the wire
 * and through their companion APIs. Inputs are built by hand with the Wire helpers, so a test can
 * send fields the structs do not declare, in an order it picks, and compare encodings byte for
 * byte. Field blobs here hold values as the compact protocol encodes them.
 */
package com.twitter.doeverything.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.{InvalidFieldsException, LazyTProtocol, TFieldBlob}
import org.apache.thrift.protocol.{TField, TType}
import org.apache.thrift.transport.TMemoryInputTransport
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import testing.Wire._

class StructsTest {
  /**
   * A string-typed blob with this id and an empty name, whose data is the value written with the
   * compact protocol, the same encoding TFieldBlob.read produces.
   */
  private def stringBlob(id: Short, value: String) =
    TFieldBlob(new TField("", TType.STRING, id), Buf.ByteArray.Owned(bytes(compact)(_.writeString(value))))

  @Test def answerRoundTripsAndLeavesNullTextOffTheWire(): Unit = {
    for (protocol <- Seq(binary, compact)) assertEquals(Answer("42"), roundTrip(Answer, Answer("42"), protocol))
    // A null text is left out, so the output equals an empty struct, which in binary is just the
    // stop byte, and decoding it leaves text null.
    assertArrayEquals(struct(binary), bytes(binary)(Answer(null).write))
    assertNull(roundTrip(Answer, Answer(null)).text)
  }

  @Test def exceptionRoundTripsAndIsThrown(): Unit = {
    assertEquals(DoEverythingException("boom"), roundTrip(DoEverythingException, DoEverythingException("boom"), compact))
    val caught = assertThrows(classOf[DoEverythingException], () => throw DoEverythingException("boom"))
    assertEquals("boom", caught.getMessage)
    assertEquals("null", DoEverythingException(null).getMessage)
  }

  @Test def wrongWireTypeNamesFieldAndTypes(): Unit = {
    // Id 1 arrives typed I32 while both structs declare it a string, so decoding must fail with
    // the declared field name in the message.
    val i32Field = struct(binary, new TField("", TType.I32, 1) -> (_.writeI32(1)))
    assertWrongType(Answer, i32Field, "Received wrong type for field 'text' (expected=STRING, actual=I32).")
    assertWrongType(DoEverythingException, i32Field, "Received wrong type for field 'message' (expected=STRING, actual=I32).")
  }

  @Test def unknownFieldsAreKept(): Unit = {
    // The unknown fields sit at ids 5, 6 and 7, which neither struct declares.
    checkKeepsUnknownFields(Answer, Answer.withoutPassthroughFields)
    checkKeepsUnknownFields(DoEverythingException, DoEverythingException.withoutPassthroughFields)
  }

  @Test def answerDecodesLazily(): Unit = {
    // The unknown field comes first, so only a raw copy gives these exact bytes back.
    val input = struct(binary, new TField("", TType.I32, 9) -> (_.writeI32(5)), Answer.TextField -> (_.writeString("héllo")))
    // "héllo" is five characters but six UTF-8 bytes, so a decode that counted characters instead
    // of bytes would get it wrong.
    val answer = Answer.decode(new LazyTProtocol(new TMemoryInputTransport(input)))
    // A lazy decode gives another class than Answer.Immutable, which is what a plain binary reader
    // gives for the same bytes.
    assertNotEquals(classOf[Answer.Immutable], answer.getClass)
    assertEquals("héllo", answer.text)
    assertTrue(answer.getFieldBlob(9).isDefined)
    assertArrayEquals(input, bytes(new LazyTProtocol(_))(answer.write))
    for (protocol <- Seq(binary, compact)) assertEquals(answer, roundTrip(Answer, answer, protocol))
    assertNull(Answer.decode(new LazyTProtocol(new TMemoryInputTransport(struct(binary)))).text)
    assertEquals(classOf[Answer.Immutable], Answer.decode(reader(binary, input)).getClass)
  }

  @Test def answerFieldBlobs(): Unit = {
    val other = stringBlob(9, "x")
    // A blob with id 1 sets text, replacing "a" with "b", and one with id 9 is kept as a
    // passthrough field.
    val answer = Answer("a").setField(other).setField(stringBlob(1, "b"))
    assertEquals(Answer("b").copy(_passthroughFields = Map(9.toShort -> other)), answer)
    assertEquals(Some(other), answer.getFieldBlob(9))
    assertEquals("b", Answer(null).setField(answer.getFieldBlob(1).get).text)
    assertEquals(stringBlob(1, "b").data, answer.getFieldBlob(1).get.data)
    // A passthrough entry under id 1 wins over the text field when blob 1 is asked for.
    assertEquals(Some(other), answer.copy(_passthroughFields = Map(1.toShort -> other)).getFieldBlob(1))
    // Id 2 is neither declared nor passed through, so it is left out of the map.
    assertEquals(Set[Short](1, 9), answer.getFieldBlobs(Seq(1, 2, 9)).keySet)
    assertEquals(None, answer.unsetText.getFieldBlob(1))
    assertEquals(Answer("b"), answer.unsetField(9))
  }

  @Test def exceptionFieldBlobs(): Unit = {
    val other = stringBlob(9, "x")
    val e = DoEverythingException("a").setField(other).setField(stringBlob(1, "b"))
    assertEquals(new DoEverythingException("b", Map(9.toShort -> other)), e)
    assertEquals(Some(other), e.getFieldBlob(9))
    assertEquals("b", DoEverythingException(null).setField(e.getFieldBlob(1).get).message)
    assertEquals(stringBlob(1, "b").data, e.getFieldBlob(1).get.data)
    assertEquals(Set[Short](1, 9), e.getFieldBlobs(Seq(1, 2, 9)).keySet)
    assertEquals(None, e.unsetMessage.getFieldBlob(1))
    assertEquals(DoEverythingException("b"), e.unsetField(9))
  }

  @Test def builders(): Unit = {
    // Index 0 is the only field. A builder made from an instance starts with its values, and build
    // with the field unset throws naming the struct.
    assertEquals(Answer("x"), Answer.newBuilder().setField(0, "x").build())
    assertEquals(DoEverythingException("x"), DoEverythingException.newBuilder().setField(0, "x").build())
    assertEquals(Answer("a"), Answer("a").newBuilder().build())
    assertEquals(DoEverythingException("b"), DoEverythingException("a").newBuilder().setField(0, "b").build())
    assertTrue(assertThrows(classOf[InvalidFieldsException], () => Answer.newBuilder().build()).getMessage.contains("Answer"))
    assertTrue(assertThrows(classOf[InvalidFieldsException], () => DoEverythingException.newBuilder().build())
      .getMessage.contains("DoEverythingException"))
    // StructBuilder.setField checks the value against the field's class, String here, so 42 is
    // refused.
    assertThrows(classOf[IllegalArgumentException], () => Answer.newBuilder().setField(0, 42))
  }

  @Test def validation(): Unit = {
    // A null field passes validate, so neither struct counts its field as required.
    Answer.validate(Answer(null))
    DoEverythingException.validate(DoEverythingException(null))
    assertEquals(Nil, Answer.validateNewInstance(Answer("x")))
    assertEquals(Nil, DoEverythingException.validateNewInstance(DoEverythingException("x")))
    assertEquals(Set.empty, Answer.validateInstanceValue(Answer("x")))
    assertEquals(Set.empty, DoEverythingException.validateInstanceValue(DoEverythingException("x")))
  }

  @Test def metaData(): Unit = {
    for ((meta, value, name) <- Seq(
      (Answer.metaData, Answer("v"), "text"),
      (DoEverythingException.metaData, DoEverythingException("v"), "message"))) {
      // The cast to ThriftStructField[Any] lets getValue take the value without naming its struct
      // type.
      val field = meta.fields.head.asInstanceOf[com.twitter.scrooge.ThriftStructField[Any]]
      assertEquals((name, 1: Short, TType.STRING), (field.tfield.name, field.tfield.id, field.tfield.`type`))
      assertEquals("v", field.getValue[String](value))
      // Both fields declare the default "empty", which is also the value that unsafeEmpty carries.
      assertEquals(Some("empty"), meta.fieldInfos.head.defaultValue)
    }
    assertEquals("empty", Answer.unsafeEmpty.text)
    assertEquals("empty", DoEverythingException.unsafeEmpty.message)
  }

  @Test def failureFlags(): Unit = {
    val e = DoEverythingException("m").setField(stringBlob(9, "x"))
    val flagged = e.withFlags(2L)
    assertEquals((2L, "m", e._passthroughFields), (flagged.flags, flagged.message, flagged._passthroughFields))
    // withFlags ORs in the new bits, so 2 | 1 gives 3, and the message and passthrough fields are
    // carried over.
    assertEquals(3L, flagged.withFlags(1L).flags)
    assertNotEquals(e, flagged)
    assertEquals(e.withFlags(2L), flagged)
    // Flags take part in equality and hashCode, so e and flagged differ only in flags yet compare
    // unequal.
    assertEquals(e.withFlags(2L).hashCode, flagged.hashCode)
    assertNotEquals(e.hashCode, flagged.hashCode)
  }
}
