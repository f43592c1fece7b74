/*
 * Exercises the router and the relations API end to end. It checks a binding error, an unrouted
 * verb, the status counts, the version, create-read-list-delete, target search, and errors for a
 * bad body or an unknown id.
 */
import Web._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._
import play.api.test._
import play.api.test.Helpers._

class ApiTest extends AppTest {
  /**
   * Posts a relation from a dataset to a target of the given kind and returns the new id.
   */
  private def relation(source: String, target: String, kind: String) = id(send(POST, "/api/relations",
    Json.obj("source" -> Json.obj("id" -> source, "resourceType" -> "dataset"), "target" -> Json.obj("id" -> target, "resourceType" -> kind))))

  @Test def missingParameterAnswers400AndUnmatchedPathIsNotHandled() {
    // targetType has no default, so the router answers with the binder's message.
    assertEquals("Missing parameter: targetType", text("/api/relations/search?sourceId=a&sourceType=dataset"))
    // No route takes PUT on this path, so nothing handles the request.
    assertEquals(None, route(FakeRequest(PUT, "/api/status")))
  }

  @Test def statusCountsTheStores() {
    val before = json("/api/status") \ "counts" \ "relations"
    relation("a", "b", "file")
    assertEquals(before.as[Int] + 1, (json("/api/status") \ "counts" \ "relations").as[Int])
  }

  @Test def version() { assertEquals(JsString("1.0.0"), json("/api/version") \ "version") }

  @Test def addGetListDelete() {
    val r = relation("d1", "f1", "file")
    assertEquals(JsString("f1"), json(s"/api/relations/$r") \ "target" \ "id")
    assertTrue(json("/api/relations") \\ "id" contains JsString(r))
    // Delete succeeds, and reading the same id afterwards answers 404.
    assertEquals(Seq(OK, NOT_FOUND), Seq(DELETE, GET).map(code(_, s"/api/relations/$r")))
  }

  @Test def findTargets() {
    // Of the three relations only d9 → f9 has a file target and source d9.
    Seq(("d9", "f9", "file"), ("d9", "d8", "dataset"), ("d7", "f7", "file")).foreach((relation _).tupled)
    assertEquals(Json.arr("f9"), json("/api/relations/search?sourceId=d9&sourceType=dataset&targetType=file"))
  }

  @Test def badBodyAnswers400AndUnknownId404() {
    // A non-object source and malformed JSON both answer 400, and an unknown id answers 404.
    assertEquals(Seq(400, 400, 404), Seq(code(POST, "/api/relations", Json.obj("source" -> "a")), status(route(FakeRequest(POST, "/api/relations").withTextBody("{")).get),
      code(DELETE, "/api/relations/none")))
  }
}
