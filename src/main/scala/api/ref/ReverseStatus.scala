/*
 * Builds handler references for the status endpoints in the same way. The api.Status controller
 * comes from the running application's global settings, or from Play's default global when none is
 * running, and each reference pairs the action with its GET route and prefixed path.
 */
import Routes.{prefix => _prefix}
import play.core.Router._
import Routes.HandlerDef
import play.api.mvc._

package api.ref {

  // Handler references for the api.Status routes
  class ReverseStatus {


    def status(): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Status]).status(), HandlerDef(this, "api.Status", "status", Seq(),"GET", """""", _prefix + """api/status""")
    )
                  
    /**
     * Only version carries the section banner as its route comment; status has an empty one.
     */
    def version(): HandlerRef[_] = new HandlerRef(
      play.api.Play.maybeApplication.map(_.global).getOrElse(play.api.DefaultGlobal).getControllerInstance(classOf[api.Status]).version(), HandlerDef(this, "api.Status", "version", Seq(),"GET", """ ----------------------------------------------------------------------
 MEDICI STATUS API
 ----------------------------------------------------------------------""", _prefix + """api/version""")
    )
                  
  }

}
