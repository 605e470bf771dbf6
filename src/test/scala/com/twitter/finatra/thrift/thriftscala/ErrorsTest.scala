/*
 * Checks ClientError and ServerError, each with an enum cause at id 1 and a string message at id
 * 2, and the lookups of their cause enums. cause builds a one-field struct holding an i32 at id 1
 * under a chosen wire type. This lets the tests show that decoding takes the cause typed ENUM or
 * I32, and keeps numbers that match no named case.
 */
package com.twitter.finatra.thrift.thriftscala

import com.twitter.io.Buf
import com.twitter.scrooge.TFieldBlob
import org.apache.thrift.protocol.{TField, TType}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import testing.Wire._

class ErrorsTest {
  private def cause(fieldType: Byte, value: Int) = struct(binary, new TField("", fieldType, 1) -> (_.writeI32(value)))

  @Test def roundTripWithCauseAsI32OrEnum(): Unit = {
    val client = ClientError(ClientErrorCause.RateLimited, "slow")
    val server = ServerError(ServerErrorCause.DependencyError, "down")
    for (protocol <- Seq(binary, compact)) {
      assertEquals(client, roundTrip(ClientError, client, protocol))
      assertEquals(server, roundTrip(ServerError, server, protocol))
    }
    // Encoding writes the cause typed I32 with its number, 3 for RateLimited and 2 for
    // DependencyError, and leaves a null message off.
    assertArrayEquals(cause(TType.I32, 3), bytes(binary)(ClientError(ClientErrorCause.RateLimited, null).write))
    assertArrayEquals(cause(TType.I32, 2), bytes(binary)(ServerError(ServerErrorCause.DependencyError, null).write))
    assertEquals(ClientErrorCause.Unauthorized, ClientError.decode(reader(binary, cause(TType.ENUM, 1))).errorCause)
    assertEquals(ServerErrorCause.NotImplemented, ServerError.decode(reader(binary, cause(TType.ENUM, 1))).errorCause)
    // 9 matches no case, so it decodes to the EnumUnknown wrapper rather than failing, whichever
    // of the two wire types carries it.
    assertEquals(ClientErrorCause.EnumUnknownClientErrorCause(9), ClientError.decode(reader(binary, cause(TType.I32, 9))).errorCause)
    assertEquals(ServerErrorCause.EnumUnknownServerErrorCause(9), ServerError.decode(reader(binary, cause(TType.ENUM, 9))).errorCause)
    assertEquals("null", ClientError(null, null).getMessage)
  }

  @Test def wrongWireTypeNamesFieldAndTypes(): Unit = {
    val stringCause = struct(binary, new TField("", TType.STRING, 1) -> (_.writeString("x")))
    val i32Message = struct(binary, new TField("", TType.I32, 2) -> (_.writeI32(1)))
    // A cause typed I32 is also accepted, yet a STRING cause is reported against ENUM.
    assertWrongType(ClientError, stringCause, "Received wrong type for field 'errorCause' (expected=ENUM, actual=STRING).")
    assertWrongType(ServerError, stringCause, "Received wrong type for field 'errorCause' (expected=ENUM, actual=STRING).")
    assertWrongType(ClientError, i32Message, "Received wrong type for field 'message' (expected=STRING, actual=I32).")
    assertWrongType(ServerError, i32Message, "Received wrong type for field 'message' (expected=STRING, actual=I32).")
  }

  @Test def causeLookups(): Unit = {
    assertEquals(ClientErrorCause.RequestTimeout, ClientErrorCause(2))
    assertEquals(ServerErrorCause.ServiceUnavailable, ServerErrorCause(3))
    // apply throws for a number with no case, get gives None for it, and getOrUnknown wraps it.
    assertThrows(classOf[NoSuchElementException], () => ClientErrorCause(4))
    assertThrows(classOf[NoSuchElementException], () => ServerErrorCause(-1))
    assertEquals(None, ClientErrorCause.get(4))
    assertEquals(Some(ServerErrorCause.InternalServerError), ServerErrorCause.get(0))
    assertEquals(ClientErrorCause.EnumUnknownClientErrorCause(4), ClientErrorCause.getOrUnknown(4))
    assertEquals(ServerErrorCause.DependencyError, ServerErrorCause.getOrUnknown(2))
    // valueOf ignores letter case but not underscores, so NOT_IMPLEMENTED finds nothing.
    assertEquals(Some(ClientErrorCause.BadRequest), ClientErrorCause.valueOf("BADrequest"))
    assertEquals(Some(ServerErrorCause.NotImplemented), ServerErrorCause.valueOf("notImplemented"))
    assertEquals(None, ServerErrorCause.valueOf("NOT_IMPLEMENTED"))
    // list holds the cases in order of value, 0 to 3.
    assertEquals(0 to 3, ClientErrorCause.list.map(_.value))
    assertEquals(0 to 3, ServerErrorCause.list.map(_.value))
  }

  @Test def unknownFieldsAreKept(): Unit = {
    checkKeepsUnknownFields(ClientError, ClientError.withoutPassthroughFields)
    checkKeepsUnknownFields(ServerError, ServerError.withoutPassthroughFields)
  }

  @Test def fieldBlobs(): Unit = {
    // The extra field is an i64 at id 9, kept as compact-protocol bytes.
    val other = TFieldBlob(new TField("", TType.I64, 9), Buf.ByteArray.Owned(bytes(compact)(_.writeI64(5L))))
    val client = ClientError(ClientErrorCause.BadRequest, "a").setField(other)
    val server = ServerError(ServerErrorCause.InternalServerError, "a").setField(other)
    val unset = ClientError(null, null)
    assertEquals(ClientError(ClientErrorCause.BadRequest, "a").copy(_passthroughFields = Map(9.toShort -> other)), client)
    // Blobs 1 and 2 of a full struct rebuild it from one with both fields null.
    assertEquals(ClientError(ClientErrorCause.BadRequest, "a"), unset.setField(client.getFieldBlob(1).get).setField(client.getFieldBlob(2).get))
    assertEquals(ServerError(ServerErrorCause.InternalServerError, "a"), ServerError(null, null).setField(server.getFieldBlob(1).get).setField(server.getFieldBlob(2).get))
    // Id 3 is neither declared nor passed through, so only id 9 comes back.
    assertEquals(Map(9.toShort -> other), server.getFieldBlobs(Seq(9, 3)))
    val message = Buf.ByteArray.Owned(bytes(compact)(_.writeString("a")))
    // The message blob holds the string's compact encoding, the same for both structs.
    assertEquals((message, message), (client.getFieldBlob(2).get.data, server.getFieldBlob(2).get.data))
    // A passthrough entry under id 2 wins over the message field.
    assertEquals(Some(other), client.copy(_passthroughFields = Map(2.toShort -> other)).getFieldBlob(2))
    assertEquals(Set[Short](1, 2, 9), client.getFieldBlobs(Seq(1, 2, 9)).keySet)
    // Unsetting both fields and removing id 9 leaves a struct equal to the all-null one, which has
    // no cause blob.
    assertEquals(unset, client.unsetErrorCause.unsetMessage.unsetField(9))
    assertEquals(ServerError(null, null), server.unsetErrorCause.unsetMessage.unsetField(9))
    assertEquals(None, unset.getFieldBlob(1))
  }
}
