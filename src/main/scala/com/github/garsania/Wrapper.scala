package com.github.garsania

import redis.clients.jedis.{ShardedJedis, ShardedJedisPool}

import scala.util.control.NonFatal

private[garsania] object Wrapper {
  def wrapper[T](pool: ShardedJedisPool)(f: ShardedJedis => T): Either[Throwable, T] = {
    // This call is outside the try, so failing to obtain a connection throws instead of returning
    // Left.
    val shardedJedis = pool.getResource
    try {
      Right(f(shardedJedis))
    } catch {
      case NonFatal(e) => Left(e)
    } finally {
      shardedJedis.close()
    }
  }
}
