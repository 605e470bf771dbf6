// Stand-in for the validation issue type of the Scala Thrift runtime, whose published artifact
// this project may not use: the generated structs collect issues and build none.
package com.twitter.scrooge.validation

/** A problem found in a newly built instance, such as a missing required field. */
trait Issue
