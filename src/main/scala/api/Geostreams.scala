/*
 * Keeps sensors, streams and datapoints as JSON objects in three in-memory stores, and serves
 * actions to create, read, patch, delete, search and summarise them. Streams point to sensors
 * through `sensor_id` and datapoints point to streams through `stream_id`; a delete removes
 * everything below it. Datapoint queries run through `filter`, optionally averaged per stream, and
 * are rendered as JSON or CSV. Each rendered result is cached under a UUID derived from the raw
 * query text until it is invalidated or dropped. Most actions wrap their work in `act`, so an
 * IllegalArgumentException from validation becomes a 400 response.
 */
package api

import java.util.concurrent.atomic.AtomicLong
import org.joda.time.DateTime
import play.api.Play.current
import play.api.libs.json._
import play.api.mvc._
import scala.collection.concurrent.TrieMap

object Geostreams extends Controller {

  /**
   * Ids are decimal strings from the store's own counter, starting at "1"; `all` sorts by their
   * numeric value, which gives insertion order.
   */
  class Store {
    val items = TrieMap[String, JsObject]()
    private val last = new AtomicLong
    def all = items.values.toSeq.sortBy(o => str(o, "id").toLong)
    /**
     * The generated id is merged last, so it replaces any "id" the client sent.
     */
    def add(o: JsObject) = { val id = last.incrementAndGet.toString; items(id) = o deepMerge Json.obj("id" -> id); id }
  }
  /**
   * Clearing these maps does not reset their counters, so ids are not reused after a drop.
   */
  val sensors, streams, datapoints = new Store

  /**
   * The sensor and stream ids come from the query parameters and let invalidation find entries
   * built for them.
   */
  case class Cached(query: String, sensor_id: Option[String], stream_id: Option[String], body: String, contentType: String)
  val cache = TrieMap[String, Cached]()

  /**
   * Also read by the status controller.
   */
  def counted = Json.obj("sensors" -> sensors.items.size, "streams" -> streams.items.size, "datapoints" -> datapoints.items.size)

  /**
   * A missing or non-string field reads as "", so it never matches a real id.
   */
  private def str(o: JsValue, key: String) = (o \ key).asOpt[String].getOrElse("")
  /**
   * Joda throws IllegalArgumentException on a malformed time, which `act` answers with 400.
   */
  private def millis(time: String) = DateTime.parse(time).getMillis
  private def opt(v: Option[String]): JsValue = v.fold[JsValue](JsNull)(JsString)
  /**
   * Returns Nothing, so it can stand in a getOrElse or as a match case of any type.
   */
  private def invalid(message: String) = throw new IllegalArgumentException(message)
  private def obj(v: JsValue) = v.asOpt[JsObject].getOrElse(invalid("Expected a JSON object"))

  // an IllegalArgumentException, from require or a value that doesn't parse, answers 400
  private def act[A](parser: BodyParser[A] = parse.anyContent)(f: Request[A] => Result) = Action(parser) { request =>
    try f(request) catch { case e: IllegalArgumentException => BadRequest(e.getMessage) }
  }

  /**
   * Answers 404 for an unknown id, otherwise passes the stored object to f.
   */
  private def found(s: Store, id: String)(f: JsObject => Result) = s.items.get(id).fold[Result](NotFound("Unknown id " + id))(f)

  private def get(s: Store, id: String) = Action { found(s, id)(Ok(_)) }
  /**
   * Every listed field must be a key of the body; `prepare` runs before `add`, so a failed check
   * inside it stores nothing.
   */
  private def create(s: Store, fields: String*)(prepare: JsObject => JsObject) = act(parse.json) { request =>
    val o = obj(request.body)
    require(fields.forall(o.keys), "Required: " + fields.mkString(", "))
    Ok(Json.obj("id" -> s.add(prepare(o))))
  }

  /**
   * The body is merged into "properties" with deepMerge: {a:1} patched with {b:2} becomes {a:1,
   * b:2}, and a non-object body gives 400.
   */
  private def patch(s: Store, id: String) = act(parse.json) { request =>
    found(s, id) { o => s.items(id) = o deepMerge Json.obj("properties" -> obj(request.body)); Ok(s.items(id)) }
  }

  /**
   * Ids of the objects in `s` whose `key` field equals `id`.
   */
  private def ids(s: Store, key: String, id: String) = s.all.filter(str(_, key) == id).map(str(_, "id"))

  /**
   * Removes the stream and every datapoint that points to it.
   */
  private def removeStream(id: String) = { streams.items.remove(id); ids(datapoints, "stream_id", id).foreach(datapoints.items.remove) }

  // geocode is "lat,lon,lat,lon,lat,lon[,...]"; a GeoJSON point is [lon, lat(, depth)]
  private def within(geocode: Option[String]): JsObject => Boolean = geocode.fold((_: JsObject) => true) { g =>
    // A non-number in the geocode throws NumberFormatException and ends as 400.
    val c = g.split(",").map(_.trim.toDouble)
    // At least three corners are needed to form a polygon.
    require(c.length % 2 == 0 && c.length >= 6, "Bad geocode")
    // Each pair is read as lat,lon and flipped to (lon, lat) so x lines up with GeoJSON coordinate
    // 0.
    val corners = c.grouped(2).map(p => (p(1), p(0))).toIndexedSeq
    // Ray casting: count the polygon edges crossed by a ray running right from the point, and an
    // odd count means inside. A point with fewer than two coordinates, or with none, never
    // matches.
    o => (o \ "geometry" \ "coordinates").asOpt[Seq[Double]].exists(p => p.size >= 2 && corners.indices.count { i =>
      // Wraps the last corner back to the first. For corners (-89,41),(-89,39),(-87,39) and point
      // (-88.2,40.1), only the edge from (-87,39) to (-89,41) crosses, at x = -2*1.1/2 - 87 =
      // -88.1; -88.2 lies left of it, so the count is 1 and the point is inside.
      val ((x1, y1), (x2, y2)) = (corners(i), corners((i + 1) % corners.size))
      (y1 > p(1)) != (y2 > p(1)) && p(0) < (x2 - x1) * (p(1) - y1) / (y2 - y1) + x1
    } % 2 == 1)
  }

  /**
   * The name matches as a substring, and with no geocode every object passes the area test.
   */
  private def search(s: Store, geocode: Option[String], name: Option[String]) = act() { _ =>
    val inside = within(geocode)
    Ok(JsArray(s.all.filter(o => name.forall(str(o, "name").contains(_)) && inside(o))))
  }

  def createSensor() = create(sensors, "name", "geometry")(identity)
  def getSensor(id: String) = get(sensors, id)
  def updateSensorMetadata(id: String) = patch(sensors, id)
  /**
   * Deletes the sensor, then each of its streams along with those streams' datapoints.
   */
  def deleteSensor(id: String) = Action { found(sensors, id) { _ => sensors.items.remove(id); ids(streams, "sensor_id", id).foreach(removeStream); Ok } }
  def searchSensors(geocode: Option[String], sensor_name: Option[String]) = search(sensors, geocode, sensor_name)
  /**
   * Does not check that the sensor exists, so an unknown id answers an empty array.
   */
  def getSensorStreams(id: String) = Action { Ok(JsArray(streams.all.filter(str(_, "sensor_id") == id))) }

  def createStream() = create(streams, "name", "geometry", "sensor_id") { o =>
    // `prepare` checks only that the sensor exists and leaves the object unchanged.
    require(sensors.items.contains(str(o, "sensor_id")), "No such sensor"); o
  }
  def getStream(id: String) = get(streams, id)
  def patchStreamMetadata(id: String) = patch(streams, id)
  def deleteStream(id: String) = Action { found(streams, id) { _ => removeStream(id); Ok } }
  def searchStreams(geocode: Option[String], stream_name: Option[String]) = search(streams, geocode, stream_name)

  /**
   * Besides the stream check, `properties` must be an object and both times must parse; these
   * results are dropped and only serve to throw before anything is stored.
   */
  def addDatapoint() = create(datapoints, "start_time", "geometry", "properties", "stream_id") { o =>
    require(streams.items.contains(str(o, "stream_id")), "No such stream")
    obj(o \ "properties")
    // A missing end_time defaults to the start_time and is stored explicitly.
    val end = (o \ "end_time").asOpt[String].getOrElse(str(o, "start_time"))
    millis(str(o, "start_time")) + millis(end)
    o deepMerge Json.obj("end_time" -> end)
  }
  def getDatapoint(id: String) = get(datapoints, id)
  def deleteDatapoint(id: String) = Action { found(datapoints, id) { _ => datapoints.items.remove(id); Ok } }

  /**
   * Stores on object `id` the earliest start_time, the latest end_time and the sorted distinct
   * property keys over the datapoints of `streamIds`; with no datapoints both times become null
   * and parameters is empty.
   */
  private def statistics(s: Store, id: String, streamIds: Seq[String]) = {
    val points = datapoints.all.filter(p => streamIds.contains(str(p, "stream_id")))
    s.items(id) = s.items(id) deepMerge Json.obj(
      "min_start_time" -> opt(points.map(str(_, "start_time")).sortBy(millis).headOption),
      "max_end_time" -> opt(points.map(str(_, "end_time")).sortBy(millis).lastOption),
      "parameters" -> points.flatMap(p => obj(p \ "properties").keys).distinct.sorted)
  }
  /**
   * Refreshes each of the sensor's streams, then the sensor over all of them together.
   */
  private def updateSensor(id: String) = {
    val streamIds = ids(streams, "sensor_id", id)
    streamIds.foreach(s => statistics(streams, s, Seq(s)))
    statistics(sensors, id, streamIds)
  }

  def updateStatisticsStream(id: String) = Action { found(streams, id) { _ => statistics(streams, id, Seq(id)); Ok(streams.items(id)) } }
  def updateStatisticsSensor(id: String) = Action { found(sensors, id) { _ => updateSensor(id); Ok(sensors.items(id)) } }
  /**
   * Streams whose sensor no longer exists are not refreshed.
   */
  def updateStatisticsStreamSensor() = Action { sensors.items.keys.foreach(updateSensor); Ok }
  /**
   * Reads the stored statistics; before an update has run, each field answers null.
   */
  def getSensorStatistics(id: String) = Action {
    found(sensors, id) { s =>
      def field(key: String) = key -> Json.toJsFieldJsValueWrapper((s \ key).asOpt[JsValue].getOrElse(JsNull))
      Ok(Json.obj("id" -> id, "range" -> Json.obj(field("min_start_time"), field("max_end_time")), field("parameters")))
    }
  }

  def counts() = Action { Ok(counted) }

  def getConfig() = Action {
    Ok(Json.parse(current.configuration.underlying.getConfig("geostream").root.render(com.typesafe.config.ConfigRenderOptions.concise)))
  }

  /**
   * Also clears the query cache, since cached bodies could describe deleted data.
   */
  def deleteAll() = Action { Seq(sensors.items, streams.items, datapoints.items, cache).foreach(_.clear()); Ok }

  /**
   * Winter is matched by month alone, so December and the following January and February fall in
   * the same season.
   */
  private val seasons = Map("spring" -> Seq(3, 4, 5), "summer" -> Seq(6, 7, 8), "fall" -> Seq(9, 10, 11), "winter" -> Seq(12, 1, 2))

  /**
   * All given conditions must hold and an absent one passes. since is compared with start_time and
   * until with end_time. A sensor matches through the datapoint's stream. sources matches
   * properties.source. attributes keeps points with at least one listed key and then trims
   * properties to those keys. The result is sorted by start time.
   */
  private def filter(since: Option[String], until: Option[String], geocode: Option[String], stream_id: Option[String], sensor_id: Option[String],
                     sources: List[String], attributes: List[String], semi: Option[String] = None) = {
    val inside = within(geocode)
    // The season and the geocode are checked before any datapoint is read, so a bad value gives
    // 400 even when the store is empty.
    val months = semi.map(s => seasons.getOrElse(s, invalid("Unknown season " + s)))
    datapoints.all.filter { p =>
      val properties = obj(p \ "properties")
      since.forall(millis(_) <= millis(str(p, "start_time"))) && until.forall(millis(str(p, "end_time")) <= millis(_)) && inside(p) &&
        stream_id.forall(_ == str(p, "stream_id")) && sensor_id.forall(s => streams.items.get(str(p, "stream_id")).exists(str(_, "sensor_id") == s)) &&
        (sources.isEmpty || sources.contains(str(properties, "source"))) && (attributes.isEmpty || attributes.exists(properties.keys)) &&
        months.forall(_.contains(DateTime.parse(str(p, "start_time")).getMonthOfYear))
    }.sortBy(p => millis(str(p, "start_time"))).map(p =>
      if (attributes.isEmpty) p else p - "properties" + ("properties" -> JsObject(obj(p \ "properties").fields.filter(f => attributes.contains(f._1)))))
  }

  /**
   * Only numeric property values count, averaged per key with keys sorted: n values 4, 12 and 2
   * give 18/3 = 6.
   */
  private def averages(points: Seq[JsObject]) = JsObject(points.flatMap(p => obj(p \ "properties").fields.collect { case (k, JsNumber(n)) => (k, n) })
    .groupBy(_._1).toSeq.sortBy(_._1).map { case (k, values) => k -> Json.toJson((values.map(_._2).sum / values.size).toDouble) })

  /**
   * The header lists the top-level keys in first-seen order without geometry and properties, then
   * every property key. A cell is a quoted string with inner quotes doubled, empty for a missing
   * key, or the JSON text of any other value, and every row ends with a newline.
   */
  private def csv(rows: Seq[JsObject]) = {
    val top = rows.flatMap(_.fields.map(_._1)).distinct.filterNot(Set("geometry", "properties"))
    val properties = rows.flatMap(r => (r \ "properties").asOpt[JsObject].toSeq.flatMap(_.fields.map(_._1))).distinct
    def cell(v: JsValue) = v match {
      case JsString(s) => "\"" + s.replace("\"", "\"\"") + "\""
      case v: JsUndefined => ""
      case v => v.toString
    }
    ((top ++ properties) +: rows.map(r => top.map(k => cell(r \ k)) ++ properties.map(k => cell(r \ "properties" \ k)))).map(_.mkString(",")).mkString("", "\n", "\n")
  }

  def searchDatapoints(operator: String, since: Option[String], until: Option[String], geocode: Option[String], stream_id: Option[String], sensor_id: Option[String],
                       sources: List[String], attributes: List[String], format: String, semi: Option[String]) = act() { request =>
    // The key depends on the exact raw query text, so the same parameters in another order make a
    // separate entry, and a repeated query returns the stored body even after the data changes.
    val id = java.util.UUID.nameUUIDFromBytes(request.rawQueryString.getBytes("UTF-8")).toString
    // When building the body throws, nothing is stored and `act` answers 400.
    val c = cache.getOrElseUpdate(id, {
      val points = filter(since, until, geocode, stream_id, sensor_id, sources, attributes, semi)
      val rows = operator match {
        case "" => points
        case "averages" => points.groupBy(str(_, "stream_id")).toSeq.sortBy(_._1).map { case (s, ps) =>
          Json.obj("stream_id" -> s, "count" -> ps.size, "properties" -> averages(ps)) }
        case _ => invalid("Unknown operator " + operator)
      }
      // Any format other than "csv" gives JSON.
      val (body, contentType) = if (format == "csv") (csv(rows), "text/csv") else (Json.stringify(JsArray(rows)), JSON)
      Cached(request.rawQueryString, sensor_id, stream_id, body, contentType)
    })
    Ok(c.body).as(c.contentType)
  }

  def cacheListAction() = Action { Ok(JsArray(cache.toSeq.map { case (id, c) => Json.obj("id" -> id, "query" -> c.query) })) }

  def cacheFetchAction(id: String) = Action { cache.get(id).fold[Result](NotFound("No cached query " + id))(c => Ok(c.body).as(c.contentType)) }

  /**
   * With neither id, every entry is removed; otherwise an entry goes when the sensor_id or
   * stream_id it was queried with equals the given one.
   */
  def cacheInvalidateAction(sensor_id: Option[String], stream_id: Option[String]) = Action {
    val removed = cache.filter { case (_, c) => sensor_id.isEmpty && stream_id.isEmpty || sensor_id.exists(c.sensor_id.contains) || stream_id.exists(c.stream_id.contains) }.keys.toSeq
    removed.foreach(cache.remove)
    Ok(Json.obj("removed" -> removed.size))
  }

  def binDatapoints(time: String, depth: Double, raw: Boolean, since: Option[String], until: Option[String], geocode: Option[String], stream_id: Option[String],
                    sensor_id: Option[String], sources: List[String], attributes: List[String]) = act() { _ =>
    // The unit is the length of the "yyyy-MM-ddTHH" label kept: year keeps "2015", month
    // "2015-06", day adds the day, and hour adds "THH".
    val length = Map("year" -> 4, "month" -> 7, "day" -> 10, "hour" -> 13).getOrElse(time, invalid("Unknown time unit " + time))
    require(depth > 0, "depth must be above 0")
    val bins = filter(since, until, geocode, stream_id, sensor_id, sources, attributes).groupBy { p =>
      // Depth is the third coordinate, or 0 when absent, floored to a multiple of `depth`: with
      // depth 10, 4 and 2 fall in 0.0 and 12 falls in 10.0.
      val d = (p \ "geometry" \ "coordinates").asOpt[Seq[Double]].flatMap(_.lift(2)).getOrElse(0.0)
      (DateTime.parse(str(p, "start_time")).toString("yyyy-MM-dd'T'HH").take(length), math.floor(d / depth) * depth)
    }
    // Bins are sorted by label, then depth; raw adds each bin's datapoints.
    Ok(JsArray(bins.toSeq.sortBy(_._1).map { case ((label, d), points) =>
      Json.obj("label" -> label, "depth" -> d, "count" -> points.size, "properties" -> averages(points)) ++
        (if (raw) Json.obj("datapoints" -> points) else Json.obj())
    }))
  }
}
