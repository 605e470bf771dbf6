// Stand-in for the validation violation type of the Scala Thrift runtime, whose published artifact
// this project may not use: the generated structs collect violations and build none.
package com.twitter.scrooge.thrift_validation

/** A field value that breaks one of the field's validation annotations. */
trait ThriftValidationViolation
