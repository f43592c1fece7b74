/*
 * Tests the geostream API against fresh data built before each test. It covers property patching,
 * geocode search, cascading deletes, the end_time default, statistics, datapoint filters, CSV,
 * averages, time and depth bins, and the query cache.
 */
import Web._
import org.junit.Assert._
import org.junit.{Before, Test}
import play.api.libs.json._
import play.api.test._
import play.api.test.Helpers._

class GeostreamsTest extends AppTest {
  private val G = "/api/geostreams"
  /**
   * The third coordinate is the depth used by binning.
   */
  private def point(depth: Int) = Json.obj("type" -> "Point", "coordinates" -> Json.arr(-88.2, 40.1, depth))
  private def counts = json(G + "/counts").as[Map[String, Int]].toSeq.sorted.map(_._2) // datapoints, sensors, streams

  private var sensor, stream = ""

  // a sensor with a stream of three datapoints
  @Before def seed() {
    // Clears every store and the cache so each test starts from the same data; ids keep counting
    // up.
    send(DELETE, G + "/dropall")
    sensor = id(send(POST, G + "/sensors", Json.obj("name" -> "Sangamon", "geometry" -> point(0), "properties" -> Json.obj("a" -> 1))))
    stream = id(send(POST, G + "/streams", Json.obj("name" -> "Nitrate", "geometry" -> point(0), "sensor_id" -> sensor)))
    // Three datapoints at depths 4, 12 and 2, each with n equal to its depth and source "s"
    // followed by n.
    for ((time, n) <- Seq("2015-06-01T12Z" -> 4, "2015-06-01T13Z" -> 12, "2015-12-05T00Z" -> 2))
      send(POST, G + "/datapoints", Json.obj("start_time" -> time, "geometry" -> point(n), "stream_id" -> stream, "properties" -> Json.obj("n" -> n, "source" -> s"s$n")))
  }

  @Test def sensors() {
    send(PUT, s"$G/sensors/$sensor", Json.obj("b" -> 2))
    assertEquals(Json.obj("a" -> 1, "b" -> 2), json(s"$G/sensors/$sensor") \ "properties")
    // The triangle between latitudes 39 and 41 and longitudes -89 and -87 contains the point, and
    // the second triangle does not.
    assertEquals(Seq(1, 0), Seq("41,-89,39,-89,39,-87", "1,1,2,2,1,2").map(g => (json(s"$G/sensors?sensor_name=San&geocode=$g") \\ "id").size))
    send(DELETE, s"$G/sensors/$sensor")
    // Deleting the sensor also removes its stream and that stream's datapoints.
    assertEquals(Seq(0, 0, 0), counts)
  }

  @Test def streams() {
    send(PUT, s"$G/streams/$stream", Json.obj("b" -> 2))
    assertEquals(json(s"$G/sensors/$sensor/streams"), json(s"$G/streams?stream_name=Nit&geocode=41,-89,39,-89,39,-87"))
    assertEquals(JsNumber(2), json(s"$G/streams/$stream") \ "properties" \ "b")
    send(DELETE, s"$G/streams/$stream")
    // The stream and its datapoints are gone, while the sensor stays.
    assertEquals(Seq(0, 1, 0), counts)
  }

  @Test def datapoints() {
    // The unfiltered datapoint list is sorted by start time, so this is the 12Z point, whose
    // end_time defaulted to its start.
    val path = s"$G/datapoints/${(json(G + "/datapoints") \\ "id").head.as[String]}"
    assertEquals(JsString("2015-06-01T12Z"), json(path) \ "end_time")
    send(DELETE, path)
    assertEquals(Seq(2, 1, 1), counts)
  }

  @Test def statistics() {
    send(GET, G + "/sensors/update")
    // Spans both June points and the December point; parameters lists the property keys n and
    // source.
    assertEquals(s"""{"id":"$sensor","range":{"min_start_time":"2015-06-01T12Z","max_end_time":"2015-12-05T00Z"},"parameters":["n","source"]}""", text(s"$G/sensors/$sensor/stats"))
  }

  @Test def countsAndDropAll() {
    assertEquals(Seq(3, 1, 1), counts)
    send(DELETE, G + "/dropall")
    assertEquals(Seq(0, 0, 0), counts)
  }

  @Test def config() { assertEquals(JsString("Geostreams"), json(G + "/config") \ "title") }

  @Test def missingFieldAnswers400AndUnknownId404() {
    assertEquals(Seq(400, 404), Seq(code(POST, G + "/sensors", Json.obj("name" -> "s")), code(GET, G + "/streams/0")))
  }

  @Test def search() {
    // Only the 13Z point passes: it is on or after since, has source s12, falls in summer and has
    // key n, and attributes trims its properties to n.
    assertEquals(Seq(Json.obj("n" -> 12)), json(s"$G/datapoints?sensor_id=$sensor&since=2015-06-01T13Z&sources=s12&sources=s2&attributes=n&semi=summer") \\ "properties")
    // until keeps only the point whose end_time is 12Z; the CSV header lists top-level keys first,
    // then property keys.
    assertTrue(text(G + "/datapoints?until=2015-06-01T12Z&format=csv").matches("start_time,stream_id,end_time,id,n,source\n\"2015-06-01T12Z\",.*,4,\"s4\"\n"))
  }

  @Test def averages() {
    // The mean of 4, 12 and 2 is 6.
    assertEquals(Json.arr(Json.obj("stream_id" -> stream, "count" -> 3, "properties" -> Json.obj("n" -> 6))), json(G + "/datapoints?operator=averages"))
  }

  @Test def bins() {
    val bins = json(G + "/datapoints/bin/month/10?raw=true")
    // June splits into depth bins 0 (depth 4) and 10 (depth 12), December's depth 2 falls in bin
    // 0, and raw lists all three datapoints.
    assertEquals("\"2015-06\",\"2015-06\",\"2015-12\",0.0,10.0,0.0,3", (bins \\ "label" ++ bins \\ "depth" :+ (bins \\ "datapoints").size).mkString(","))
  }

  @Test def cache() {
    val first = text(s"$G/datapoints?stream_id=$stream")
    send(DELETE, s"$G/streams/$stream")
    val cached = s"$G/cache/${(json(G + "/cache") \\ "id").head.as[String]}"
    // After the stream is deleted, the same query text and the cache entry still give the first
    // body, and invalidating by stream removes that one entry.
    assertEquals(Seq(first, first, "{\"removed\":1}"), Seq(s"$G/datapoints?stream_id=$stream", cached, s"$G/cache/invalidate?stream_id=$stream").map(text))
    assertEquals(404, code(GET, cached))
  }

  @Test def unknownSeasonOperatorAndTimeUnitAnswer400() {
    // An unknown season, operator or time unit each answer 400.
    assertEquals(Seq(400, 400, 400), Seq("?semi=monsoon", "?operator=max", "/bin/week/1").map(p => code(GET, G + "/datapoints" + p)))
  }
}
