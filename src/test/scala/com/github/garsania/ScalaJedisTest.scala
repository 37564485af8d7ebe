/*
 * Runs one test per group of commands against a client spread over both servers. Most tests assert
 * the exact Right value of each command against the server's state at that point. Some checks
 * bypass the client: a plain Jedis on each port, or Wrapper.wrapper on the client's pool for
 * commands like pttl and lrange. Because the servers are shared for the whole run and never
 * flushed, each test uses its own key names.
 */
package com.github.garsania

import ImplicitConversions._
import org.junit.Assert._
import org.junit.Test
import redis.clients.jedis.{Jedis, JedisPoolConfig}

import scala.concurrent.duration._

/**
 * One test a job, each through a client over the two servers of RedisServers.
 */
class ScalaJedisTest {
  /**
   * JUnit builds a new instance for each test, so each test gets its own client over the same
   * servers.
   */
  private val redis = RedisServers.client()

  @Test def keysAreShardedOverSeveralServers(): Unit = {
    val keys = (1 to 20).map("shard" + _)
    keys.foreach(key => assertEquals(Right("OK"), redis.set(key, key + "!")))
    // Counts, straight from each server, how many of the 20 keys it holds. The sum of 20 means
    // each key lives on exactly one server, and every count above zero means both servers got
    // keys.
    val perServer = RedisServers.ports.map { port =>
      val jedis = new Jedis("127.0.0.1", port)
      try keys.count(jedis.exists(_)) finally jedis.close()
    }
    assertTrue(perServer.forall(_ > 0))
    assertEquals(keys.size, perServer.sum)
    keys.foreach(key => assertEquals(Right(key + "!"), redis.get(key)))
    val configured = RedisServers.client(Some(new JedisPoolConfig()))
    assertEquals(Right("shard7!"), configured.get("shard7"))
  }

  @Test def strings(): Unit = {
    assertEquals(Right("OK"), redis.set("str", "a"))
    assertEquals(Right("a"), redis.get("str"))
    assertEquals(Right(1L), redis.setnx("str:nx", "b"))
    assertEquals(Right(0L), redis.setnx("str:nx", "c"))
    assertEquals(Right(true), redis.exists("str"))
    assertEquals(Right(1L), redis.del("str"))
    assertEquals(Right(false), redis.exists("str"))
    assertEquals(Right("OK"), redis.setex("str:ex", "x", 1500.millis))
    val exTtl = Wrapper.wrapper(redis.pool)(_.pttl("str:ex")).right.get
    // A 1500.millis expiry should leave between 1000 and 1500 ms by the time pttl runs.
    assertTrue(exTtl > 1000 && exTtl <= 1500)
    assertEquals(Right(1L), redis.expire("str:nx", 500.millis))
    assertEquals(Right("b"), redis.get("str:nx"))
    val nxTtl = Wrapper.wrapper(redis.pool)(_.pttl("str:nx")).right.get
    assertTrue(nxTtl > 0 && nxTtl <= 500)
  }

  @Test def hashes(): Unit = {
    assertEquals(Right(1L), redis.hset("hash", "a", "1"))
    assertEquals(Right(0L), redis.hsetnx("hash", "a", "9"))
    assertEquals(Right(1L), redis.hsetnx("hash", "b", "2"))
    assertEquals(Right("1"), redis.hget("hash", "a"))
    assertEquals(Right("OK"), redis.hmset("hash", Map("c" -> "3", "d" -> "4")))
    // A missing field keeps its place in the result as null.
    assertEquals(Right(List("3", null, "1")), redis.hmget("hash", "c", "missing", "a"))
    assertEquals(Right(6L), redis.hincrBy("hash", "d", 2L))
    // With a float increment, 3 plus 0.5 comes back as the Double 3.5.
    assertEquals(Right(3.5), redis.hincrBy("hash", "c", 0.5f))
    assertEquals(Right(true), redis.hexists("hash", "a"))
    assertEquals(Right(1L), redis.hdel("hash", "a"))
    assertEquals(Right(false), redis.hexists("hash", "a"))
    assertEquals(Right(3L), redis.hlen("hash"))
    assertEquals(Right(Set("b", "c", "d")), redis.hkeys("hash"))
    // hvals gives no fixed order, so the values are sorted before comparing.
    assertEquals(Right(List("2", "3.5", "6")), redis.hvals("hash").map(_.sorted))
    assertEquals(Right(Map("b" -> "2", "c" -> "3.5", "d" -> "6")), redis.hgetAll("hash"))
  }

  @Test def lists(): Unit = {
    assertEquals(Right(2L), redis.rpush("list", "b", "c"))
    assertEquals(Right(3L), redis.rpush("list", "d"))
    // Each value goes to the head in turn, "a" then "z", giving z, a, b, c, d.
    assertEquals(Right(5L), redis.lpush("list", "a", "z"))
    val all: Either[Throwable, List[String]] = Wrapper.wrapper(redis.pool)(_.lrange("list", 0, -1))
    assertEquals(Right(List("z", "a", "b", "c", "d")), all)
  }

  @Test def sets(): Unit = {
    assertEquals(Right(1L), redis.sadd("set", "a"))
    assertEquals(Right(1L), redis.sadd("set", "b"))
    assertEquals(Right(Set("a", "b")), redis.smembers("set"))
    assertEquals(Right(2L), redis.scard("set"))
    assertEquals(Right(true), redis.sismember("set", "a"))
    assertEquals(Right(1L), redis.srem("set", "a"))
    assertEquals(Right(false), redis.sismember("set", "a"))
  }

  @Test def sortedSets(): Unit = {
    Seq(3L -> "c", 1L -> "a", 9L -> "z", 2L -> "b").foreach {
      case (score, member) => assertEquals(Right(1L), redis.zadd("zset", score, member))
    }
    // The score range 1 to 3 is inclusive and returns members by ascending score, not insertion
    // order, so "z" at 9 is left out.
    assertEquals(Right(List("a", "b", "c")), redis.zrangeByScore("zset", 1, 3).map(_.toList))
    assertEquals(Right(1L), redis.zrem("zset", "b"))
    assertEquals(Right(List("a", "c")), redis.zrangeByScore("zset", 0, 5).map(_.toList))
  }

  @Test def binaryValues(): Unit = {
    val key = "bin".getBytes
    assertEquals(Right("OK"), redis.set(key, Array[Byte](1, 2)))
    // SET with NX on an existing key returns null rather than "OK" and leaves the bytes 1, 2.
    assertEquals(Right(null), redis.set(key, Array[Byte](3), "NX".getBytes))
    assertArrayEquals(Array[Byte](1, 2), redis.get(key).toOption.get)
    assertEquals(Right(1L), redis.sadd("bin:set".getBytes, Array[Byte](5)))
    assertEquals(Right(1L), redis.sadd("bin:set".getBytes, Array[Byte](6, 7)))
    // Arrays compare by reference, so members become Seqs before checking equality.
    assertEquals(Right(Set(Seq[Byte](5), Seq[Byte](6, 7))), redis.smembers("bin:set".getBytes).map(_.map(_.toSeq)))
  }
}
