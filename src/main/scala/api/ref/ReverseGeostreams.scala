/*
 * Pairs each geostreams action in api.Geostreams with the routing metadata that describes it, so
 * other code can get a handler reference for an endpoint without sending an HTTP request. Every
 * method builds a play.api.mvc.HandlerRef from two parts: the action called with the caller's
 * arguments, and a HandlerDef naming this object, the controller, the method, the parameter
 * classes, the HTTP verb, a comment text and the path pattern. Each path is the route prefix,
 * imported as _prefix, with the endpoint's own pattern appended. The class keeps no state, so its
 * methods can be called in any order.
 */
import Routes.{prefix => _prefix}
import play.core.Router._
import Routes.HandlerDef

package api.ref {

/**
 * Has no fields. Each method builds a new HandlerRef on every call and passes this instance as the
 * first argument to HandlerDef.
 */
class ReverseGeostreams {


/**
 * The $id<[^/]+> segment matches one or more characters other than a slash, so an id such as
 * abc-123 fits but a/b does not. The same pattern is used with GET here, with PUT in
 * patchStreamMetadata and with DELETE in deleteStream, so only the verb tells these three handlers
 * apart.
 */
def getStream(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.getStream(id), HandlerDef(this, "api.Geostreams", "getStream", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/streams/$id<[^/]+>""")
)
                        

/**
 * The Seq of classes must list the ten parameter types in the same order as the call's arguments.
 * classOf erases type arguments, so classOf[Option[String]] and classOf[List[String]] record only
 * Option and List, and classOf[Double] and classOf[Boolean] give the primitive classes. Only time
 * and depth appear in the path: bin/x/2.5 binds x to time and 2.5 to depth, and the other eight
 * arguments are carried outside the path.
 */
def binDatapoints(time:String, depth:Double, raw:Boolean, since:Option[String], until:Option[String], geocode:Option[String], stream_id:Option[String], sensor_id:Option[String], sources:List[String], attributes:List[String]): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.binDatapoints(time, depth, raw, since, until, geocode, stream_id, sensor_id, sources, attributes), HandlerDef(this, "api.Geostreams", "binDatapoints", Seq(classOf[String], classOf[Double], classOf[Boolean], classOf[Option[String]], classOf[Option[String]], classOf[Option[String]], classOf[Option[String]], classOf[Option[String]], classOf[List[String]], classOf[List[String]]), "GET", """""", _prefix + """api/geostreams/datapoints/bin/$time<[^/]+>/$depth<[^/]+>""")
)
                        

/**
 * The literal path sensors/update also fits the sensors/$id pattern used by getSensor, so which
 * handler such a request reaches is decided outside this class. The empty Seq matches the empty
 * argument list.
 */
def updateStatisticsStreamSensor(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.updateStatisticsStreamSensor(), HandlerDef(this, "api.Geostreams", "updateStatisticsStreamSensor", Seq(), "GET", """""", _prefix + """api/geostreams/sensors/update""")
)
                        

def cacheListAction(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.cacheListAction(), HandlerDef(this, "api.Geostreams", "cacheListAction", Seq(), "GET", """""", _prefix + """api/geostreams/cache""")
)
                        

/**
 * Neither geocode nor sensor_name is part of the path, so both are carried separately from the
 * bare sensors path. createSensor uses the same path with POST.
 */
def searchSensors(geocode:Option[String], sensor_name:Option[String]): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.searchSensors(geocode, sensor_name), HandlerDef(this, "api.Geostreams", "searchSensors", Seq(classOf[Option[String]], classOf[Option[String]]), "GET", """""", _prefix + """api/geostreams/sensors""")
)
                        

def getSensorStreams(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.getSensorStreams(id), HandlerDef(this, "api.Geostreams", "getSensorStreams", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/sensors/$id<[^/]+>/streams""")
)
                        

def getSensorStatistics(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.getSensorStatistics(id), HandlerDef(this, "api.Geostreams", "getSensorStatistics", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/sensors/$id<[^/]+>/stats""")
)
                        

def createStream(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.createStream(), HandlerDef(this, "api.Geostreams", "createStream", Seq(), "POST", """""", _prefix + """api/geostreams/streams""")
)
                        

/**
 * The cache/$id pattern sits under the same cache path as cacheListAction, which takes no id.
 */
def cacheFetchAction(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.cacheFetchAction(id), HandlerDef(this, "api.Geostreams", "cacheFetchAction", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/cache/$id<[^/]+>""")
)
                        

/**
 * addDatapoint uses this path with POST. Unlike binDatapoints, the path has no variables, so all
 * ten arguments, including operator and format, come from outside it. The class Seq lists them in
 * the same order as the call.
 */
def searchDatapoints(operator:String, since:Option[String], until:Option[String], geocode:Option[String], stream_id:Option[String], sensor_id:Option[String], sources:List[String], attributes:List[String], format:String, semi:Option[String]): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.searchDatapoints(operator, since, until, geocode, stream_id, sensor_id, sources, attributes, format, semi), HandlerDef(this, "api.Geostreams", "searchDatapoints", Seq(classOf[String], classOf[Option[String]], classOf[Option[String]], classOf[Option[String]], classOf[Option[String]], classOf[Option[String]], classOf[List[String]], classOf[List[String]], classOf[String], classOf[Option[String]]), "GET", """""", _prefix + """api/geostreams/datapoints""")
)
                        

def getConfig(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.getConfig(), HandlerDef(this, "api.Geostreams", "getConfig", Seq(), "GET", """""", _prefix + """api/geostreams/config""")
)
                        

def counts(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.counts(), HandlerDef(this, "api.Geostreams", "counts", Seq(), "GET", """""", _prefix + """api/geostreams/counts""")
)
                        

/**
 * Only the id is declared, so the HandlerDef records a single String class to match it.
 */
def patchStreamMetadata(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.patchStreamMetadata(id), HandlerDef(this, "api.Geostreams", "patchStreamMetadata", Seq(classOf[String]), "PUT", """""", _prefix + """api/geostreams/streams/$id<[^/]+>""")
)
                        

def createSensor(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.createSensor(), HandlerDef(this, "api.Geostreams", "createSensor", Seq(), "POST", """""", _prefix + """api/geostreams/sensors""")
)
                        

/**
 * Appends a literal update segment after the sensor id, the same way updateStatisticsStream does
 * for streams, so sensors/s1/update binds id = s1.
 */
def updateStatisticsSensor(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.updateStatisticsSensor(id), HandlerDef(this, "api.Geostreams", "updateStatisticsSensor", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/sensors/$id<[^/]+>/update""")
)
                        

def deleteAll(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.deleteAll(), HandlerDef(this, "api.Geostreams", "deleteAll", Seq(), "DELETE", """""", _prefix + """api/geostreams/dropall""")
)
                        

def searchStreams(geocode:Option[String], stream_name:Option[String]): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.searchStreams(geocode, stream_name), HandlerDef(this, "api.Geostreams", "searchStreams", Seq(classOf[Option[String]], classOf[Option[String]]), "GET", """""", _prefix + """api/geostreams/streams""")
)
                        

/**
 * Shares the datapoints/$id pattern with getDatapoint, and the DELETE verb selects this handler.
 */
def deleteDatapoint(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.deleteDatapoint(id), HandlerDef(this, "api.Geostreams", "deleteDatapoint", Seq(classOf[String]), "DELETE", """""", _prefix + """api/geostreams/datapoints/$id<[^/]+>""")
)
                        

def getSensor(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.getSensor(id), HandlerDef(this, "api.Geostreams", "getSensor", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/sensors/$id<[^/]+>""")
)
                        

def deleteSensor(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.deleteSensor(id), HandlerDef(this, "api.Geostreams", "deleteSensor", Seq(classOf[String]), "DELETE", """""", _prefix + """api/geostreams/sensors/$id<[^/]+>""")
)
                        

def deleteStream(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.deleteStream(id), HandlerDef(this, "api.Geostreams", "deleteStream", Seq(classOf[String]), "DELETE", """""", _prefix + """api/geostreams/streams/$id<[^/]+>""")
)
                        

def updateSensorMetadata(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.updateSensorMetadata(id), HandlerDef(this, "api.Geostreams", "updateSensorMetadata", Seq(classOf[String]), "PUT", """""", _prefix + """api/geostreams/sensors/$id<[^/]+>""")
)
                        

/**
 * Both ids are optional and sit outside the path, so the signature accepts None for each. The
 * literal cache/invalidate also fits the cache/$id pattern of cacheFetchAction.
 */
def cacheInvalidateAction(sensor_id:Option[String], stream_id:Option[String]): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.cacheInvalidateAction(sensor_id, stream_id), HandlerDef(this, "api.Geostreams", "cacheInvalidateAction", Seq(classOf[Option[String]], classOf[Option[String]]), "GET", """""", _prefix + """api/geostreams/cache/invalidate""")
)
                        

/**
 * Every other entry passes an empty string as the comment argument, but this one holds a
 * multi-line banner text. That text is descriptive metadata only and plays no part in matching a
 * POST to the datapoints path.
 */
def addDatapoint(): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.addDatapoint(), HandlerDef(this, "api.Geostreams", "addDatapoint", Seq(), "POST", """ ----------------------------------------------------------------------
 GEOSTREAMS ENDPOINT
 ----------------------------------------------------------------------""", _prefix + """api/geostreams/datapoints""")
)
                        

/**
 * Same layout as updateStatisticsSensor, but under streams: streams/42/update binds id = 42 and is
 * sent to updateStatisticsStream with GET.
 */
def updateStatisticsStream(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.updateStatisticsStream(id), HandlerDef(this, "api.Geostreams", "updateStatisticsStream", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/streams/$id<[^/]+>/update""")
)
                        

/**
 * The GET counterpart of deleteDatapoint on the same pattern: datapoints/d7 binds id = d7. An id
 * cannot contain a slash, so longer paths such as the bin route cannot fit this pattern.
 */
def getDatapoint(id:String): play.api.mvc.HandlerRef[_] = new play.api.mvc.HandlerRef(
  api.Geostreams.getDatapoint(id), HandlerDef(this, "api.Geostreams", "getDatapoint", Seq(classOf[String]), "GET", """""", _prefix + """api/geostreams/datapoints/$id<[^/]+>""")
)
                        

}

}
