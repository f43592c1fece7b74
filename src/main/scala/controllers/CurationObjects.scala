import Routes.prefix
import models.{CurationObject, UUID}
import play.api.Configuration
import play.api.Play.current
import play.api.libs.concurrent.Execution.Implicits.defaultContext
import play.api.libs.json._
import play.api.libs.ws.WS
import play.api.mvc._
import scala.collection.JavaConverters._
import scala.collection.concurrent.TrieMap
import scala.concurrent.Future

package controllers {

object CurationObjects {
  val store = TrieMap[UUID, CurationObject]()
  // spaces and datasets belong to the larger program; here a data file holds them
  val data = Json.parse(scala.io.Source.fromURL(getClass.getResource("/data.json"), "UTF-8").mkString)
  /**
   * `as` throws when the kind is missing or an entry lacks a string id; otherwise the first entry
   * with that id is returned.
   */
  def find(kind: String, id: String) = (data \ kind).as[Seq[JsObject]].find(o => (o \ "id").as[String] == id)
}

/**
 * Serves HTML pages and JSON for curation objects, which take a dataset and a space from the
 * bundled data file and copy that dataset's folders and files. A form creates or edits an object,
 * which can then be browsed page by page or deleted. It is checked against each configured
 * repository's file-count and size limits. Once a repository is chosen, a summary is posted to
 * that repository's url, and the status URL in its reply can be polled. A published record can
 * finally be saved. Objects are immutable, so each change stores a new copy in the shared map.
 */
class CurationObjects extends Controller {
  import CurationObjects._

  /**
   * Redirects to the object's page under the current route prefix.
   */
  private def page(id: UUID) = Redirect(prefix + "spaces/curations/" + id)

  private def missing(id: UUID) = NotFound("No curation object " + id)
  private def withObject(id: UUID)(f: CurationObject => Result) = store.get(id).fold[Result](missing(id))(f)

  private def withDataset(id: UUID, space: String)(f: (JsObject, JsObject) => Result) =
    (find("datasets", id.stringify), find("spaces", space)) match {
      case (Some(dataset), Some(s)) => f(dataset, s)
      case _ => NotFound("Unknown dataset or space")
    }

  private def named(request: Request[AnyContent])(f: (String, String) => Result) = {
    // A missing field reads as "", and values are trimmed, so a name of " " counts as empty and
    // answers 400.
    def field(key: String) = request.body.asFormUrlEncoded.flatMap(_.get(key)).flatMap(_.headOption).getOrElse("").trim
    if (field("name").isEmpty) BadRequest("Name required") else f(field("name"), field("description"))
  }

  def newCO(id: UUID, space: String) = Action {
    withDataset(id, space) { (dataset, _) =>
      Ok(views.html.curationForm("New curation object", s"${prefix}dataset/$id/curations/spaces/$space/submit",
        (dataset \ "name").as[String], (dataset \ "description").as[String]))
    }
  }

  /**
   * The new object copies the dataset's folders and files, and its status starts at the model's
   * default.
   */
  def submit(id: UUID, spaceId: UUID) = Action { request =>
    withDataset(id, spaceId.stringify) { (dataset, space) =>
      named(request) { (name, description) =>
        val c = CurationObject(UUID.generate(), name, description, dataset, space, (dataset \ "folders").as[Seq[JsObject]], (dataset \ "files").as[Seq[JsObject]])
        store(c.id) = c
        page(c.id)
      }
    }
  }

  def getCurationObject(id: UUID, limit: Int) = Action { withObject(id)(c => Ok(views.html.curationObject(c, limit))) }

  def getUpdatedFilesAndFolders(id: UUID, curationFolderId: String, limit: Int, pageIndex: Int) = Action {
    withObject(id) { c =>
      // A folder id equal to the object's own id means the top level, which the entry view uses
      // for its Next link.
      val folder = Some(curationFolderId).filter(_ != id.stringify)
      // An unknown folder id answers 404.
      if (folder.exists(f => !c.folders.exists(o => (o \ "id").as[String] == f))) NotFound("No folder " + curationFolderId)
      else Ok(views.html.curationEntries(c, folder, limit, pageIndex))
    }
  }

  def editCuration(id: UUID) = Action {
    withObject(id) { c =>
      Ok(views.html.curationForm("Edit curation object", s"${prefix}spaces/curations/$id/spaces/${(c.space \ "id").as[String]}/update", c.name, c.description))
    }
  }

  def updateCuration(id: UUID, spaceId: UUID) = Action { request =>
    withObject(id) { c =>
      // The space may be replaced by any space in the data file.
      find("spaces", spaceId.stringify).fold[Result](NotFound("Unknown space")) { space =>
        named(request) { (name, description) =>
          store(id) = c.copy(name = name, description = description, space = space)
          page(id)
        }
      }
    }
  }

  def deleteCuration(id: UUID) = Action { store.remove(id).fold[Result](missing(id))(_ => Ok) }

  /**
   * Each configured repository as a Configuration; with none configured the list is empty.
   */
  private def repositories = current.configuration.getConfigList("repositories").map(_.asScala).getOrElse(Nil)
  private def repository(name: String) = repositories.find(_.getString("name").contains(name))

  private def rules(c: CurationObject, r: Configuration) = {
    // maxFiles and maxSize must be configured, or `get` throws; the size rule sums the `size`
    // fields of the files.
    val (files, size) = (r.getLong("maxFiles").get, r.getLong("maxSize").get)
    (r.getString("name").get, Seq(s"At most $files files" -> (c.files.size <= files), s"At most $size bytes" -> (c.files.map(f => (f \ "size").as[Long]).sum <= size)))
  }

  def findMatchingRepositories(id: UUID) = Action {
    withObject(id) { c =>
      Ok(views.html.repositories(c, repositories.map(rules(c, _)),
        name => s"${prefix}spaces/curations/$id/compareToRepository?repository=" + java.net.URLEncoder.encode(name, "UTF-8")))
    }
  }

  def compareToRepository(id: UUID, repository: String) = Action {
    withObject(id) { c =>
      this.repository(repository).fold[Result](NotFound("No repository " + repository)) { r =>
        // The choice is stored before anything is sent, and later actions use it to find the url.
        store(id) = c.copy(repository = Some(repository))
        Ok(views.html.repositories(c, Seq(rules(c, r)), _ => s"${prefix}spaces/curations/$id/sendToRepository"))
      }
    }
  }

  /**
   * Answers 404 for an unknown object and 400 with `none` when no url can be found; otherwise it
   * runs the asynchronous call.
   */
  private def remote(id: UUID, url: CurationObject => Option[String], none: String)(call: (CurationObject, String) => Future[Result]) = Action.async {
    store.get(id).fold(Future.successful[Result](missing(id))) { c =>
      url(c).fold(Future.successful[Result](BadRequest(none)))(call(c, _))
    }
  }

  /**
   * Only each file's name and size are sent; the JSON reply is stored as `submitted` and the
   * status becomes "Submitted".
   */
  def sendToRepository(id: UUID) = remote(id, _.repository.flatMap(repository).flatMap(_.getString("url")), "No repository chosen") { (c, url) =>
    val files = c.files.map(f => Json.obj("name" -> f \ "name", "size" -> f \ "size"))
    WS.url(url).post(Json.obj("id" -> id.stringify, "name" -> c.name, "description" -> c.description, "files" -> files)).map { response =>
      store(id) = c.copy(status = "Submitted", submitted = Some(response.json))
      page(id)
    }
  }

  /**
   * The "status" field of the stored reply is used as a URL, and its JSON is passed back
   * unchanged.
   */
  def getStatusFromRepository(id: UUID) = remote(id, _.submitted.flatMap(s => (s \ "status").asOpt[String]), "Not sent to a repository") { (_, url) =>
    WS.url(url).get().map(response => Ok(response.json))
  }

  def savePublishedObject(id: UUID) = Action(parse.json) { request =>
    withObject(id) { c =>
      // Without a status in the body the current one is kept, and the whole body is stored as the
      // published record.
      val status = (request.body \ "status").asOpt[String].getOrElse(c.status)
      store(id) = c.copy(status = status, published = Some(request.body))
      Ok(Json.obj("id" -> id.stringify, "status" -> status))
    }
  }
}

}
