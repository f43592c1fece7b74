/*
 * Reports the sizes of the geostream, relation and curation stores and the configured application
 * version.
 */
package api

import play.api.Play.current
import play.api.libs.json.Json
import play.api.mvc._

class Status extends Controller {

  def status() = Action {
    Ok(Json.obj("counts" -> (Geostreams.counted ++ Json.obj("relations" -> Relations.store.size, "curations" -> controllers.CurationObjects.store.size))))
  }

  def version() = Action {
    Ok(Json.obj("version" -> current.configuration.getString("application.version")))
  }
}
