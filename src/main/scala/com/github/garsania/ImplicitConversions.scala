/*
 * Implicit conversions between Java and Scala maps, sets and lists, used where Jedis returns Java
 * collections.
 */
package com.github.garsania

import scala.collection.JavaConverters._

private[garsania] object ImplicitConversions {
  /**
   * Copies the entries into an immutable Scala Map.
   */
  implicit def jMap2Smap[K, V](map: java.util.Map[K, V]): Map[K, V] = {
    map.asScala.toMap
  }

  implicit def sMap2Jmap[K, V](map: Map[K, V]): java.util.Map[K, V] = {
    map.asJava
  }

  implicit def jSet2Sset[T](set: java.util.Set[T]): Set[T] = {
    set.asScala.toSet
  }

  implicit def jList2Slist[T](list: java.util.List[T]): List[T] = {
    list.asScala.toList
  }
}
