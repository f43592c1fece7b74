/*
 * Builds HTML pages as strings, with `page` adding the title and wrapping the body. The form, the
 * object page, the paged entry list and the repository checks fill in that body. The object page
 * embeds the first page of top-level entries, and every entry and Next link points back to the
 * updatedFilesAndFolders route.
 */
import Routes.prefix
import models.CurationObject
import play.twirl.api.{Html, HtmlFormat}

package views.html {

// No template compiler runs here: pages are written in Scala, and e escapes every value
object page {
  def e(value: Any) = HtmlFormat.escape(String.valueOf(value)).body
  /**
   * The body is inserted unescaped, so every caller escapes its own values with `e`.
   */
  def apply(title: String, body: String) = Html(s"<!DOCTYPE html><title>${e(title)}</title><h1>${e(title)}</h1>$body")
}
import page.e

object curationForm {
  def apply(title: String, action: String, name: String, description: String) = page(title, s"""<form method="POST" action="${e(action)}"><input name="name" value="${e(name)}"><textarea name="description">${e(description)}</textarea><button>Save</button></form>""")
}

object curationObject {
  def apply(c: CurationObject, limit: Int) = {
    val fields = Seq("Description" -> c.description, "Dataset" -> (c.dataset \ "name").as[String], "Space" -> (c.space \ "name").as[String], "Status" -> c.status,
      "Repository" -> c.repository.getOrElse(""), "Published" -> c.published.getOrElse(""))
    // Shows page 0 of the top-level entries.
    page(c.name, fields.map { case (k, v) => s"<dt>${e(k)}</dt><dd>${e(v)}</dd>" }.mkString("<dl>", "", "</dl>") + curationEntries(c, None, limit, 0).body)
  }
}

object curationEntries {
  def apply(c: CurationObject, folder: Option[String], limit: Int, pageIndex: Int) = {
    val entries = c.entries(folder)
    def link(folderId: String, index: Int) = s"${prefix}spaces/curations/${c.id}/updatedFilesAndFolders?curationFolderId=" +
      java.net.URLEncoder.encode(folderId, "UTF-8") + s"&limit=$limit&pageIndex=$index"
    // Page p holds entries p*limit up to (p+1)*limit: with limit 2, page 0 shows entries 0 and 1.
    Html(entries.slice(pageIndex * limit, (pageIndex + 1) * limit).map { o =>
      // An entry is a folder when it is one of c.folders, and its link opens that folder at page
      // 0.
      if (c.folders.contains(o)) s"""<li><a href="${e(link((o \ "id").as[String], 0))}">${e((o \ "name").as[String])}/</a></li>"""
      else s"<li>${e((o \ "name").as[String])} (${e(o \ "size")} bytes)</li>"
    }.mkString("<ul>", "", "</ul>") +
      (if (entries.size > (pageIndex + 1) * limit) s"""<a href="${e(link(folder.getOrElse(c.id.stringify), pageIndex + 1))}">Next</a>""" else ""))
  }
}

object repositories {
  /**
   * Each repository gets a heading, its rules marked met or not met, and a link built from its
   * name.
   */
  def apply(c: CurationObject, rules: Seq[(String, Seq[(String, Boolean)])], link: String => String) = page("Repositories for " + c.name, rules.map { case (name, met) =>
    met.map { case (rule, ok) => s"<li>${e(rule)}: ${if (ok) "met" else "not met"}</li>" }.mkString(s"<h2>${e(name)}</h2><ul>", "", "</ul>") +
      s"""<a href="${e(link(name))}">${e(name)}</a>"""
  }.mkString)
}

}
