package com.twitter.finatra.thrift.thriftscala

import com.twitter.scrooge.ThriftEnum

sealed trait ServerErrorCause extends ThriftEnum with Serializable

case object ServerErrorCause {

  val annotations: Map[String, String] = Map.empty

  case object InternalServerError extends ServerErrorCause {
    val name: String = "InternalServerError"
    val originalName: String = "INTERNAL_SERVER_ERROR"
    val value: Int = 0
    val annotations: Map[String, String] = Map.empty
  }

  /**
   * Holds a wire value outside 0 to 3 so it is kept rather than rejected. Value 7 gets the name
   * "EnumUnknownServerErrorCause7", which is reused as originalName.
   */
  case class EnumUnknownServerErrorCause(value: Int) extends ServerErrorCause {
    val name: String = "EnumUnknownServerErrorCause" + value
    def originalName: String = name
  }

  /**
   * These shared Some instances let get and valueOf return without allocating a new Option on each
   * lookup.
   */
  private[this] val _SomeInternalServerError = Some(InternalServerError)

  case object NotImplemented extends ServerErrorCause {
    val name: String = "NotImplemented"
    val originalName: String = "NOT_IMPLEMENTED"
    val value: Int = 1
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeNotImplemented = Some(NotImplemented)

  case object DependencyError extends ServerErrorCause {
    val name: String = "DependencyError"
    val originalName: String = "DEPENDENCY_ERROR"
    val value: Int = 2
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeDependencyError = Some(DependencyError)

  case object ServiceUnavailable extends ServerErrorCause {
    val name: String = "ServiceUnavailable"
    val originalName: String = "SERVICE_UNAVAILABLE"
    val value: Int = 3
    val annotations: Map[String, String] = Map.empty
  }

  private[this] val _SomeServiceUnavailable = Some(ServiceUnavailable)

  /**
   * Find the enum by its integer value, as defined in the Thrift IDL.
   * @throws NoSuchElementException if the value is not found.
   */
  def apply(value: Int): ServerErrorCause = value match {
    case 0 => InternalServerError
    case 1 => NotImplemented
    case 2 => DependencyError
    case 3 => ServiceUnavailable
    // Unlike getOrUnknown, an undefined value fails here instead of becoming
    // EnumUnknownServerErrorCause.
    case _ => throw new NoSuchElementException(value.toString)
  }

  /**
   * The integer values defined in the Thrift IDL will be found,
   * but all undefined values will be mapped to an EnumUnknown instance.
   * The original value can be accessed by `.value` in the instance.
   */
  def getOrUnknown(value: Int): ServerErrorCause = get(value) match {
    case Some(e) => e
    case None => EnumUnknownServerErrorCause(value)
  }

  /**
   * Finds the enum by its integer value, as defined in the Thrift IDL.
   * @return `None` if no value is found.
   */
  def get(value: Int): Option[ServerErrorCause] = value match {
    case 0 => _SomeInternalServerError
    case 1 => _SomeNotImplemented
    case 2 => _SomeDependencyError
    case 3 => _SomeServiceUnavailable
    case _ => None
  }

  /**
   * Find the enum by its case-insensitive name, as defined in the Thrift IDL.
   */
  def valueOf(name: String): Option[ServerErrorCause] = name.toLowerCase match {
    case "internalservererror" => _SomeInternalServerError
    case "notimplemented" => _SomeNotImplemented
    case "dependencyerror" => _SomeDependencyError
    case "serviceunavailable" => _SomeServiceUnavailable
    case _ => None
  }

  /**
   * Ordered by value and holds only the four defined cases. A new case must also be added to
   * apply, get and valueOf.
   */
  lazy val list: List[ServerErrorCause] = scala.List[ServerErrorCause](
    ServerErrorCause.InternalServerError,
    ServerErrorCause.NotImplemented,
    ServerErrorCause.DependencyError,
    ServerErrorCause.ServiceUnavailable
  )
}
