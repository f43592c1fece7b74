/*
 * Drives the curation pages through forms against the bundled dataset sangamon-2015 and space
 * watershed. It checks escaping, paging, editing, deletion and the errors for a blank name or an
 * unknown dataset. It also walks the repository flow against a stub repository started on a free
 * port.
 */
import Web._
import org.junit.Assert._
import org.junit.Test
import play.api.Play
import play.api.libs.json._
import play.api.test._
import play.api.test.Helpers._
import scala.collection.JavaConverters._

class CurationObjectsTest extends AppTest {
  /**
   * Submits the creation form and returns the redirect target, which is the new object's page.
   */
  private def submitted(name: String) = redirectLocation(form("/dataset/sangamon-2015/curations/spaces/watershed/submit", "name" -> name)).get
  private def shows(path: String, parts: String*) = assertTrue(parts.forall(text(path).contains))

  @Test def submitMakesAnObjectWithAPage() {
    shows("/dataset/sangamon-2015/curations/new?space=watershed", "value=\"Upper Sangamon sampling\"")
    // The name is escaped, and a limit of 2 shows the first two top-level entries plus a Next link
    // to page 1.
    shows(submitted("<June>") + "?limit=2", "&lt;June&gt;", "In Curation", "Watershed research", "raw/</a></li><li>README.txt (1200 bytes)</li></ul>", "pageIndex=1")
  }

  @Test def folderPage() {
    // With limit 1, page 1 of folder f2 holds only its second entry.
    assertEquals("<ul><li>june-15.csv (8300 bytes)</li></ul>", text(submitted("F") + "/updatedFilesAndFolders?curationFolderId=f2&limit=1&pageIndex=1"))
  }

  @Test def edit() {
    val path = submitted("Draft")
    shows(path + "/edit", s"$path/spaces/watershed/update")
    form(s"$path/spaces/watershed/update", "name" -> "Final", "description" -> "Ready")
    shows(path, "<h1>Final</h1><dl><dt>Description</dt><dd>Ready</dd>")
  }

  @Test def delete() {
    val path = submitted("Gone")
    assertEquals(Seq(OK, NOT_FOUND), Seq(DELETE, GET).map(code(_, path)))
  }

  @Test def emptyNameAnswers400AndUnknownDataset404() {
    // A name of a single space counts as blank, and an unknown dataset answers 404.
    assertEquals(Seq(400, 404), Seq(status(form(submitted("x") + "/spaces/watershed/update", "name" -> " ")), code(GET, "/dataset/none/curations/new?space=watershed")))
  }

  @Test def sentToTheRepositoryAndPublished() {
    val repository = RepositoryStub.start(0)
    // Restarts the app with one repository R pointing at the stub, limited to 5 files and 1000
    // bytes.
    Play.start(FakeApplication(additionalConfiguration = Map("repositories" -> Seq(Map("name" -> "R", "url" -> s"http://localhost:${repository.getAddress.getPort}/researchobjects", "maxFiles" -> 5, "maxSize" -> 1000).asJava).asJava)))
    val path = submitted("P")
    shows(path + "/matchmaker", "At most 5 files: met</li><li>At most 1000 bytes: not met")
    // Choosing R renders a page whose link sends the object.
    shows(path + "/compareToRepository?repository=R", path + "/sendToRepository")
    send(GET, path + "/sendToRepository")
    // The stub's status reply, without its date, reflects the name and file count that were
    // posted.
    assertEquals(Json.obj("status" -> "Received", "name" -> "P", "files" -> 5), json(path + "/getStatusFromRepository")(0).as[JsObject] - "date")
    send(POST, path + "/status", Json.obj("status" -> "Published", "uri" -> "doi:10.5072/x"))
    shows(path, "<dd>Published</dd>", "doi:10.5072/x")
    repository.stop(0)
  }

  /**
   * Sending before a repository is chosen answers 400.
   */
  @Test def sendingWithNoRepositoryAnswers400() { assertEquals(400, code(GET, submitted("U") + "/sendToRepository")) }
}
