/*
 * Stores relations between a source and a target, each named by an id and a resourceType, under
 * generated UUIDs. The store lives on the companion object, so every controller instance and the
 * status count share it.
 */
package api

import models.UUID
import play.api.libs.json._
import play.api.mvc._
import scala.collection.concurrent.TrieMap

object Relations {
  val store = TrieMap[UUID, JsObject]()
}

class Relations extends Controller {
  import Relations.store

  def add() = Action(parse.json) { request =>
    // Yields a cleaned endpoint only when the field is an object holding both a string id and a
    // string resourceType; any other keys are dropped.
    def end(key: String) = for (o <- (request.body \ key).asOpt[JsObject]; id <- (o \ "id").asOpt[String]; t <- (o \ "resourceType").asOpt[String])
      yield Json.obj("id" -> id, "resourceType" -> t)
    (end("source"), end("target")) match {
      case (Some(source), Some(target)) =>
        val id = UUID.generate()
        store(id) = Json.obj("id" -> id.stringify, "source" -> source, "target" -> target)
        Ok(Json.obj("id" -> id.stringify))
      // Reached when either endpoint is missing or incomplete.
      case _ => BadRequest("Expected a source and a target, each with id and resourceType")
    }
  }

  def list() = Action { Ok(JsArray(store.values.toSeq)) }

  def get(id: UUID) = Action { store.get(id).fold[Result](NotFound("No relation " + id))(Ok(_)) }

  def delete(id: UUID) = Action { store.remove(id).fold[Result](NotFound("No relation " + id))(_ => Ok) }

  def findTargets(sourceId: String, sourceType: String, targetType: String) = Action {
    // The source must equal exactly {id, resourceType}, which holds because `add` stores only
    // those two keys; the answer lists the target ids.
    Ok(JsArray(store.values.toSeq.collect { case r if r \ "source" == Json.obj("id" -> sourceId, "resourceType" -> sourceType) &&
      r \ "target" \ "resourceType" == JsString(targetType) => r \ "target" \ "id" }))
  }
}
