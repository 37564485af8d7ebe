/*
 * Checks how ScalaJedis reports failures: a command on a key holding the wrong type, or sent to a
 * port where nothing listens, comes back as a Left holding the Jedis exception, while an address
 * without a port throws a MatchError when the client is built.
 */
package com.github.garsania

import org.junit.Assert._
import org.junit.Test
import redis.clients.jedis.JedisPoolConfig
import redis.clients.jedis.exceptions.{JedisConnectionException, JedisDataException}

/**
 * The failures that commands hand back as Left, and the one that making a client throws.
 */
class ErrorPathsTest {
  @Test def wrongTypeIsLeftAndClientGoesOn(): Unit = {
    val redis = RedisServers.client()
    assertEquals(Right(1L), redis.sadd("wrong", "a"))
    assertTrue(redis.get("wrong").left.get.isInstanceOf[JedisDataException])
    assertEquals(Right("OK"), redis.set("right", "b"))
    assertEquals(Right("b"), redis.get("right"))
  }

  @Test def serverNotListeningIsLeft(): Unit = {
    // freePort closes its probe socket before returning, so normally nothing listens on that port.
    val redis = new ScalaJedis(Seq("127.0.0.1:" + RedisServers.freePort()))
    assertTrue(redis.get("k").left.get.isInstanceOf[JedisConnectionException])
    val checkOnBorrow = new JedisPoolConfig()
    checkOnBorrow.setTestOnBorrow(true)
    val checked = new ScalaJedis(Seq("127.0.0.1:" + RedisServers.freePort()), Some(checkOnBorrow))
    assertTrue(checked.get("k").isLeft)
  }

  @Test(expected = classOf[MatchError])
  def serverWithoutPortThrows(): Unit = {
    new ScalaJedis(Seq("localhost"))
  }
}
