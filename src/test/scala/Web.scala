/*
 * Drives the started Play application's router with fake JSON, form and GET requests, and reads
 * back the status, JSON or text. Each request waits for its status before returning. AppTest
 * starts a new FakeApplication before each JUnit test and stops it after.
 */
import org.junit.{After, Before}
import play.api.Play
import play.api.libs.json._
import play.api.mvc.Result
import play.api.test._
import play.api.test.Helpers._
import scala.concurrent.Future

object Web {
  /**
   * The .get throws if no route matches the method and path.
   */
  def send(method: String, path: String, json: JsValue = JsNull): Future[Result] = done(route(FakeRequest(method, path).withJsonBody(json)).get)
  def form(path: String, fields: (String, String)*) = done(route(FakeRequest(POST, path).withFormUrlEncodedBody(fields: _*)).get)
  def code(method: String, path: String, json: JsValue = JsNull) = status(send(method, path, json))
  def json(path: String) = contentAsJson(send(GET, path))
  def text(path: String) = contentAsString(send(GET, path))
  def id(result: Future[Result]) = (contentAsJson(result) \ "id").as[String]
  private def done(result: Future[Result]) = { status(result); result }
}

// each test runs in a new FakeApplication
abstract class AppTest {
  @Before def start() = Play.start(FakeApplication())
  @After def stop() = Play.stop()
}
