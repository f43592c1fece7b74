// Stand-in for a research object repository, which can't be reached here: it keeps what it is sent and reports it as received.
import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpServer}
import java.net.InetSocketAddress
import play.api.libs.json._
import scala.collection.concurrent.TrieMap

object RepositoryStub {
  private val received = TrieMap[String, JsObject]()

  def start(port: Int) = {
    val server = HttpServer.create(new InetSocketAddress("localhost", port), 0)
    server.createContext("/researchobjects", new HttpHandler {
      def handle(x: HttpExchange) = {
        val (status, body) = (x.getRequestMethod, x.getRequestURI.getPath.split("/").drop(2)) match {
          case ("POST", Array()) =>
            val id = java.util.UUID.randomUUID.toString
            val ro = Json.parse(scala.io.Source.fromInputStream(x.getRequestBody, "UTF-8").mkString)
            received(id) = Json.obj("status" -> "Received", "date" -> java.time.Instant.now.toString, "name" -> ro \ "name", "files" -> (ro \ "files").as[JsArray].value.size)
            (202, Json.obj("id" -> id, "status" -> s"http://${x.getRequestHeaders.getFirst("Host")}/researchobjects/$id/status"))
          case ("GET", Array(id, "status")) if received.contains(id) => (200, Json.arr(received(id)))
          case _ => (404, Json.obj())
        }
        val bytes = Json.stringify(body).getBytes("UTF-8")
        x.sendResponseHeaders(status, bytes.length)
        x.getResponseBody.write(bytes)
        x.close()
      }
    })
    server.start()
    server
  }

  def main(args: Array[String]): Unit = start(args(0).toInt)
}
