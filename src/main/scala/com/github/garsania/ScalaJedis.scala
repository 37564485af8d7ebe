/*
 * Parses "host:port" strings into shards and builds the sharded pool that the mixed-in command
 * traits borrow from.
 */
package com.github.garsania

import redis.clients.jedis.{JedisPoolConfig, JedisShardInfo, ShardedJedisPool}

import scala.collection.JavaConverters._

class ScalaJedis(servers: Seq[String], config: Option[JedisPoolConfig] = None) extends Methods with BinaryMethods {
  // each server is given as "host:port"
  val shards: List[JedisShardInfo] = servers.foldLeft(List.empty[JedisShardInfo]) {
    case (parsed, server) =>
      // A server string without exactly one colon throws MatchError.
      val Array(host, port) = server.split(":")
      // Prepending reverses the order, so "a:1","b:2" yields b then a.
      new JedisShardInfo(host, port.toInt, server) :: parsed
  }

  implicit val pool = config match {
    case Some(conf) => new ShardedJedisPool(conf, shards.asJava)
    case None =>
      val conf = new JedisPoolConfig()
      // A negative max total sets no connection cap, and a borrower waits at most one second.
      conf.setMaxTotal(-1)
      conf.setMaxWaitMillis(1000)
      new ShardedJedisPool(conf, shards.asJava)
  }

}
