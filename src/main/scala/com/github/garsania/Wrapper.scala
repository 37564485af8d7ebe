package com.github.garsania

import redis.clients.jedis.{ShardedJedis, ShardedJedisPool}

import scala.util.control.NonFatal

private[garsania] object Wrapper {
  def wrapper[T](pool: ShardedJedisPool)(f: ShardedJedis => T): Either[Throwable, T] = {
    // Obtaining the connection is inside the try, so failing to get one also returns Left.
    var shardedJedis: ShardedJedis = null
    try {
      shardedJedis = pool.getResource
      Right(f(shardedJedis))
    } catch {
      case NonFatal(e) => Left(e)
    } finally {
      if (shardedJedis != null) shardedJedis.close()
    }
  }
}
