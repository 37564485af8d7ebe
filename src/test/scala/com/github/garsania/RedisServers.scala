/*
 * Starts two redis-server processes, each on its own free loopback port with saving turned off,
 * and registers a shutdown hook that stops each one. A ScalaJedis client spans both servers.
 */
package com.github.garsania

import java.net.ServerSocket

import redis.clients.jedis.{Jedis, JedisPoolConfig}

import scala.util.Try

/**
 * Two throwaway redis-server processes on free loopback ports, started on first use and stopped
 * when the test JVM exits.
 */
object RedisServers {
  /**
   * Lazy, so the servers start only when a test first reads ports or calls client.
   */
  lazy val ports: Seq[Int] = Seq(start(), start())

  def client(config: Option[JedisPoolConfig] = None): ScalaJedis = {
    new ScalaJedis(ports.map("127.0.0.1:" + _), config)
  }

  def freePort(): Int = {
    val socket = new ServerSocket(0)
    try socket.getLocalPort finally socket.close()
  }

  private def start(): Int = {
    val port = freePort()
    val process = new ProcessBuilder("redis-server", "--port", port.toString, "--bind", "127.0.0.1", "--save", "")
      .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
    sys.addShutdownHook(process.destroy())
    val jedis = new Jedis("127.0.0.1", port)
    // Pings every 50 ms until the server answers; require fails if the process has already exited.
    while (Try(jedis.ping()).isFailure) {
      require(process.isAlive, s"redis-server on port $port stopped")
      Thread.sleep(50)
    }
    jedis.close()
    port
  }
}
