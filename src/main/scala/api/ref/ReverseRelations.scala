/*
 * Builds handler references for the relation endpoints. Each method gets the api.Relations
 * controller from the running application's global settings, or from Play's default global when no
 * application is started, and calls the matching action. It pairs that action with a HandlerDef
 * naming the controller, method, parameter types, HTTP verb, route comment and path. Each path is
 * joined to the router prefix imported as _prefix, so it follows wherever the routes are mounted.
 */
import Routes.{prefix => _prefix}
import play.core.Router._
import Routes.HandlerDef
import play.api.mvc._

package api.ref {

  // Handler references for the api.Relations routes
  class ReverseRelations {


    /**
     * The $id<[^/]+> pattern matches exactly one non-empty path segment, so delete and get share a
     * path and differ only by HTTP verb.
     */
    def delete(id:models.UUID): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Relations]).delete(id), HandlerDef(this, "api.Relations", "delete", Seq(classOf[models.UUID]),"DELETE", """""", _prefix + """api/relations/$id<[^/]+>""")
    )
                  
    def get(id:models.UUID): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Relations]).get(id), HandlerDef(this, "api.Relations", "get", Seq(classOf[models.UUID]),"GET", """""", _prefix + """api/relations/$id<[^/]+>""")
    )
                  
    /**
     * None of the three string parameters appears in the path pattern, which stays fixed at
     * api/relations/search.
     */
    def findTargets(sourceId:String, sourceType:String, targetType:String): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Relations]).findTargets(sourceId, sourceType, targetType), HandlerDef(this, "api.Relations", "findTargets", Seq(classOf[String], classOf[String], classOf[String]),"GET", """""", _prefix + """api/relations/search""")
    )
                  
    def add(): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Relations]).add(), HandlerDef(this, "api.Relations", "add", Seq(),"POST", """""", _prefix + """api/relations""")
    )
                  
    /**
     * list shares api/relations with add, and the two are told apart by GET versus POST; its
     * comment field carries the section banner text.
     */
    def list(): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Relations]).list(), HandlerDef(this, "api.Relations", "list", Seq(),"GET", """ ----------------------------------------------------------------------
 RELATIONS API
 ----------------------------------------------------------------------""", _prefix + """api/relations""")
    )
                  
  }

}
