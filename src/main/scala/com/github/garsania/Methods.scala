/*
 * Exposes Redis string, hash, list, set and sorted-set commands on a sharded Jedis pool, one
 * method per command. Every method hands a one-line call on the sharded client to Wrapper.wrapper
 * together with the pool, and returns that call's outcome as an Either with a Throwable on the
 * left. The only state is the abstract pool, which is supplied by whatever mixes in the trait. The
 * wildcard ImplicitConversions import lets these Scala signatures meet the Java values and
 * collections that Jedis takes and returns.
 */
package com.github.garsania

import ImplicitConversions._
import redis.clients.jedis.ShardedJedisPool

import scala.concurrent.duration.FiniteDuration

private[garsania] trait Methods {
  /**
   * Shared by every method here; a sharded pool routes each command to a shard by its key, so each
   * call below touches one key's shard.
   */
  def pool: ShardedJedisPool

  def set(key: String, value: String): Either[Throwable, String] = {
    Wrapper.wrapper(pool)(_.set(key, value))
  }

  /**
   * The TTL is sent in milliseconds (PSETEX), so 1500 millis stays 1.5 seconds.
   */
  def setex(key: String, value: String, expire: FiniteDuration): Either[Throwable, String] = {
    Wrapper.wrapper(pool)(_.psetex(key, expire.toMillis, value))
  }

  /**
   * Redis replies 1 when the key was newly set and 0 when it already existed, leaving the old
   * value in place.
   */
  def setnx(key: String, value: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.setnx(key, value))
  }

  def get(key: String): Either[Throwable, String] = {
    Wrapper.wrapper(pool)(_.get(key))
  }

  def exists(key: String): Either[Throwable, Boolean] = {
    Wrapper.wrapper(pool)(_.exists(key))
  }

  /**
   * The same holds here (PEXPIRE): 500 millis is a half-second lifetime, not an immediate delete.
   */
  def expire(key: String, time: FiniteDuration): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.pexpire(key, time.toMillis))
  }

  def del(key: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.del(key))
  }

  def hset(key: String, field: String, value: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.hset(key, field, value))
  }

  def hsetnx(key: String, field: String, value: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.hsetnx(key, field, value))
  }

  def hget(key: String, field: String): Either[Throwable, String] = {
    Wrapper.wrapper(pool)(_.hget(key, field))
  }

  def hmset(key: String, hash: Map[String, String]): Either[Throwable, String] = {
    Wrapper.wrapper(pool)(_.hmset(key, hash))
  }

  /**
   * The returned list follows the order of fields, so fields "a", "b" give a two-element list for
   * a then b.
   */
  def hmget(key: String, fields: String*): Either[Throwable, List[String]] = {
    Wrapper.wrapper(pool)(_.hmget(key, fields: _*))
  }

  def hincrBy(key: String, field: String, value: Long): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.hincrBy(key, field, value))
  }

  /**
   * The Float overload uses HINCRBYFLOAT, so overload choice depends on the argument's static
   * type: 1L increments by integer, 1.5f by float.
   */
  def hincrBy(key: String, field: String, value: Float): Either[Throwable, Double] = {
    Wrapper.wrapper(pool)(_.hincrByFloat(key, field, value))
  }

  def hexists(key: String, field: String): Either[Throwable, Boolean] = {
    Wrapper.wrapper(pool)(_.hexists(key, field))
  }

  def hdel(key: String, fields: String*): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.hdel(key, fields: _*))
  }

  def hlen(key: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.hlen(key))
  }

  def hkeys(key: String): Either[Throwable, Set[String]] = {
    Wrapper.wrapper(pool)(_.hkeys(key))
  }

  def hvals(key: String): Either[Throwable, List[String]] = {
    Wrapper.wrapper(pool)(_.hvals(key))
  }

  def hgetAll(key: String): Either[Throwable, Map[String, String]] = {
    Wrapper.wrapper(pool)(_.hgetAll(key))
  }

  def rpush(key: String, strings: String*): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.rpush(key, strings: _*))
  }

  /**
   * Each string goes on the head in turn, so lpush(k, "a", "b") leaves the list as b, a.
   */
  def lpush(key: String, strings: String*): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.lpush(key, strings: _*))
  }

  def sadd(key: String, member: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.sadd(key, member))
  }

  def smembers(key: String): Either[Throwable, Set[String]] = {
    Wrapper.wrapper(pool)(_.smembers(key))
  }

  def scard(key: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.scard(key))
  }

  def sismember(key: String, member: String): Either[Throwable, Boolean] = {
    Wrapper.wrapper(pool)(_.sismember(key, member))
  }

  def srem(key: String, member: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.srem(key, member))
  }

  /**
   * The Long score is widened to Redis's double score.
   */
  def zadd(key: String, score: Long, value: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.zadd(key, score, value))
  }

  /**
   * Both bounds are inclusive, so min 1 and max 3 include members scored exactly 1 or 3.
   */
  def zrangeByScore(key: String, min: Double, max: Double): Either[Throwable, Set[String]] = {
    Wrapper.wrapper(pool)(_.zrangeByScore(key, min, max))
  }

  def zrem(key: String, member: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.zrem(key, member))
  }

  /**
   * Single-value form of the rpush above; the reply is the list length after the push.
   */
  def rpush(key: String, value: String): Either[Throwable, Long] = {
    Wrapper.wrapper(pool)(_.rpush(key, value))
  }
}
