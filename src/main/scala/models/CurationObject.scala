/*
 * Holds one curation object, and `entries` lists the children of a folder, or of the top level
 * when given None: first the folders whose "parent" matches, then the files whose "folder"
 * matches.
 */
package models

import play.api.libs.json._

case class CurationObject(id: UUID, name: String, description: String, dataset: JsObject, space: JsObject, folders: Seq[JsObject], files: Seq[JsObject],
                          status: String = "In Curation", repository: Option[String] = None, submitted: Option[JsValue] = None, published: Option[JsValue] = None) {

  // folder None is the top level
  def entries(folder: Option[String]) = folders.filter(f => (f \ "parent").asOpt[String] == folder) ++ files.filter(f => (f \ "folder").asOpt[String] == folder)
}
