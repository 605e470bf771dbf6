/*
 * Models a Thrift enum of client error causes as a sealed trait, with one case object for each
 * known integer value from 0 to 3 and a case class that carries any other integer. The companion
 * object does all the lookups. apply throws on an unknown integer, get returns an Option, and
 * getOrUnknown wraps an unknown integer instead of failing. valueOf matches names without regard
 * to case, and list holds the four known members in value order.
 */
package com.twitter.finatra.thrift.thriftscala

import com.twitter.scrooge.ThriftEnum

sealed trait ClientErrorCause extends ThriftEnum with Serializable

case object ClientErrorCause {
  val annotations: Map[String, String] = Map.empty

  case object BadRequest extends com.twitter.finatra.thrift.thriftscala.ClientErrorCause {
    /**
     * The integer that apply, get and getOrUnknown map back to this object; each known member has
     * its own value.
     */
    val value: Int = 0
    val name: String = "BadRequest"
    /**
     * Keeps the upper-case, underscore spelling, while name holds the camel-case form that valueOf
     * matches against.
     */
    val originalName: String = "BAD_REQUEST"
    val annotations: Map[String, String] = Map.empty
  }

  case object Unauthorized extends com.twitter.finatra.thrift.thriftscala.ClientErrorCause {
    val value: Int = 1
    val name: String = "Unauthorized"
    val originalName: String = "UNAUTHORIZED"
    val annotations: Map[String, String] = Map.empty
  }

  case object RequestTimeout extends com.twitter.finatra.thrift.thriftscala.ClientErrorCause {
    val value: Int = 2
    val name: String = "RequestTimeout"
    val originalName: String = "REQUEST_TIMEOUT"
    val annotations: Map[String, String] = Map.empty
  }

  case object RateLimited extends com.twitter.finatra.thrift.thriftscala.ClientErrorCause {
    val value: Int = 3
    val name: String = "RateLimited"
    val originalName: String = "RATE_LIMITED"
    val annotations: Map[String, String] = Map.empty
  }

  /**
   * Keeps an unrecognized integer instead of dropping it; for value 7, name becomes
   * "EnumUnknownClientErrorCause7", and originalName returns the same string.
   */
  case class EnumUnknownClientErrorCause(value: Int) extends com.twitter.finatra.thrift.thriftscala.ClientErrorCause {
    val name: String = "EnumUnknownClientErrorCause" + value
    def originalName: String = name
  }

  /**
   * Find the enum by its integer value, as defined in the Thrift IDL.
   * @throws NoSuchElementException if the value is not found.
   */
  def apply(value: Int): com.twitter.finatra.thrift.thriftscala.ClientErrorCause = value match {
    case 0 => com.twitter.finatra.thrift.thriftscala.ClientErrorCause.BadRequest
    case 1 => com.twitter.finatra.thrift.thriftscala.ClientErrorCause.Unauthorized
    case 2 => com.twitter.finatra.thrift.thriftscala.ClientErrorCause.RequestTimeout
    case 3 => com.twitter.finatra.thrift.thriftscala.ClientErrorCause.RateLimited
    case _ => throw new NoSuchElementException(value.toString)
  }

  /**
   * The integer values are used for equality, so unrecognized
   * values should be captured.
   */
  def getOrUnknown(value: Int): com.twitter.finatra.thrift.thriftscala.ClientErrorCause =
    // For example, getOrUnknown(2) gives RequestTimeout, while getOrUnknown(9) gives
    // EnumUnknownClientErrorCause(9) where apply(9) would throw.
    get(value) match {
      case Some(e) => e
      case None => com.twitter.finatra.thrift.thriftscala.ClientErrorCause.EnumUnknownClientErrorCause(value)
    }

  /**
   * Find the enum by its integer value, as defined in the Thrift IDL.
   */
  def get(value: Int): Option[com.twitter.finatra.thrift.thriftscala.ClientErrorCause] = value match {
    case 0 => _SomeBadRequest
    case 1 => _SomeUnauthorized
    case 2 => _SomeRequestTimeout
    case 3 => _SomeRateLimited
    case _ => None
  }

  /**
   * Find the enum by its case-insensitive name, as defined in the Thrift IDL.
   */
  def valueOf(name: String): Option[com.twitter.finatra.thrift.thriftscala.ClientErrorCause] = name.toLowerCase match {
    // The input is lowercased and compared with the lowercased name, so "RateLimited" and
    // "RATELIMITED" both match, but "RATE_LIMITED" gives None.
    case "badrequest" => _SomeBadRequest
    case "unauthorized" => _SomeUnauthorized
    case "requesttimeout" => _SomeRequestTimeout
    case "ratelimited" => _SomeRateLimited
    case _ => None
  }

  /**
   * Built on first access and never includes EnumUnknownClientErrorCause values.
   */
  lazy val list: List[com.twitter.finatra.thrift.thriftscala.ClientErrorCause] = _root_.scala.List[com.twitter.finatra.thrift.thriftscala.ClientErrorCause](
    com.twitter.finatra.thrift.thriftscala.ClientErrorCause.BadRequest,
    com.twitter.finatra.thrift.thriftscala.ClientErrorCause.Unauthorized,
    com.twitter.finatra.thrift.thriftscala.ClientErrorCause.RequestTimeout,
    com.twitter.finatra.thrift.thriftscala.ClientErrorCause.RateLimited
  )

  /**
   * These shared Some instances let get and valueOf return a result without creating a new Option
   * on each call.
   */
  private[this] val _SomeBadRequest = Some(com.twitter.finatra.thrift.thriftscala.ClientErrorCause.BadRequest)
  private[this] val _SomeUnauthorized = Some(com.twitter.finatra.thrift.thriftscala.ClientErrorCause.Unauthorized)
  private[this] val _SomeRequestTimeout = Some(com.twitter.finatra.thrift.thriftscala.ClientErrorCause.RequestTimeout)
  private[this] val _SomeRateLimited = Some(com.twitter.finatra.thrift.thriftscala.ClientErrorCause.RateLimited)
}
