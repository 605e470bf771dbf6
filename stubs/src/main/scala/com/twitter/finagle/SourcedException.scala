// Stand-in for com.twitter.finagle.SourcedException, whose published artifact this project may not
// use: the Thrift exceptions mix it in and call none of its members.
package com.twitter.finagle

trait SourcedException
