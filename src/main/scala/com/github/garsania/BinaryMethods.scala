/*
 * Redis commands on byte-array keys and values, each run through Wrapper.wrapper on the shared
 * pool so that errors come back as Left.
 */
package com.github.garsania

import ImplicitConversions._
import redis.clients.jedis.ShardedJedisPool

private[garsania] trait BinaryMethods {
  /**
   * Supplied by the class that mixes this trait in.
   */
  def pool: ShardedJedisPool

  def set(key: Array[Byte], value: Array[Byte]): Either[Throwable, String] = {
    Wrapper.wrapper(pool) {
      _.set(key, value)
    }
  }

  def set(key: Array[Byte], value: Array[Byte], nxxx: Array[Byte]): Either[Throwable, String] = {
    Wrapper.wrapper(pool) {
      _.set(key, value, nxxx)
    }
  }

  def get(key: Array[Byte]): Either[Throwable, Array[Byte]] = {
    Wrapper.wrapper(pool) {
      _.get(key)
    }
  }

  def sadd(key: Array[Byte], member: Array[Byte]): Either[Throwable, Long] = {
    Wrapper.wrapper(pool) {
      _.sadd(key, member)
    }
  }

  /**
   * The Java set that Jedis returns becomes a Scala Set through the imported jSet2Sset conversion.
   */
  def smembers(key: Array[Byte]): Either[Throwable, Set[Array[Byte]]] = {
    Wrapper.wrapper(pool) {
      _.smembers(key)
    }
  }

}
