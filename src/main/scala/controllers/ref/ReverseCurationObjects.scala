/*
 * Builds Play handler references for the curation-object routes, one method per action. Each
 * method pairs a call on the controller with a HandlerDef recording the controller's class name,
 * action name, parameter classes, HTTP verb, an empty comment and a path pattern under
 * Routes.prefix. Every method repeats the same lookup. It takes the global settings of the running
 * application when Play.maybeApplication holds one, and DefaultGlobal otherwise, so nothing is
 * kept between calls. A segment written as $name<[^/]+> matches one or more characters up to the
 * next slash. Arguments without such a segment appear only in the parameter-class list.
 */
import models.UUID
import play.api.{ Play, DefaultGlobal }
import play.api.mvc.HandlerRef
import Routes.HandlerDef

package controllers.ref {

  // Handler references for the CurationObjects routes; the controller is obtained from the running application's global settings
  class ReverseCurationObjects {
  
    /**
     * The Seq of classes follows the argument order of the controller call; here the single UUID
     * matches the one $id segment in the pattern.
     */
    def getStatusFromRepository(id:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).getStatusFromRepository(id), HandlerDef(this, "controllers.CurationObjects", "getStatusFromRepository", Seq(classOf[UUID]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/getStatusFromRepository"""))
    
  
    def editCuration(id:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).editCuration(id), HandlerDef(this, "controllers.CurationObjects", "editCuration", Seq(classOf[UUID]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/edit"""))
    
  
    def sendToRepository(id:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).sendToRepository(id), HandlerDef(this, "controllers.CurationObjects", "sendToRepository", Seq(classOf[UUID]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/sendToRepository"""))
    
  
    /**
     * Shares its path pattern with getCurationObject, so only the DELETE verb tells the two routes
     * apart.
     */
    def deleteCuration(id:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).deleteCuration(id), HandlerDef(this, "controllers.CurationObjects", "deleteCuration", Seq(classOf[UUID]), "DELETE", """""", Routes.prefix + """spaces/curations/$id<[^/]+>"""))
    
  
    /**
     * Only id is bound by the path; curationFolderId, limit and pageIndex are recorded as String,
     * Int and Int in the class list but have no segment in the pattern.
     */
    def getUpdatedFilesAndFolders(id:UUID, curationFolderId:String, limit:Int, pageIndex:Int): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).getUpdatedFilesAndFolders(id, curationFolderId, limit, pageIndex), HandlerDef(this, "controllers.CurationObjects", "getUpdatedFilesAndFolders", Seq(classOf[UUID], classOf[String], classOf[Int], classOf[Int]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/updatedFilesAndFolders"""))
    
  
    /**
     * Two segments are bound here: for spaces/curations/a1/spaces/b2/update, id takes a1 and
     * spaceId takes b2, in the same order as the two UUID classes.
     */
    def updateCuration(id:UUID, spaceId:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).updateCuration(id, spaceId), HandlerDef(this, "controllers.CurationObjects", "updateCuration", Seq(classOf[UUID], classOf[UUID]), "POST", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/spaces/$spaceId<[^/]+>/update"""))
    
  
    def findMatchingRepositories(id:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).findMatchingRepositories(id), HandlerDef(this, "controllers.CurationObjects", "findMatchingRepositories", Seq(classOf[UUID]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/matchmaker"""))
    
  
    /**
     * Unlike most routes here the path starts at dataset/ rather than spaces/curations/, and the
     * String argument space has no path segment.
     */
    def newCO(id:UUID, space:String): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).newCO(id, space), HandlerDef(this, "controllers.CurationObjects", "newCO", Seq(classOf[UUID], classOf[String]), "GET", """""", Routes.prefix + """dataset/$id<[^/]+>/curations/new"""))
    
  
    /**
     * GET on the same path that deleteCuration maps with DELETE; limit is listed as Int but has no
     * segment in the pattern.
     */
    def getCurationObject(id:UUID, limit:Int): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).getCurationObject(id, limit), HandlerDef(this, "controllers.CurationObjects", "getCurationObject", Seq(classOf[UUID], classOf[Int]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>"""))
    
  
    /**
     * Only id comes from the path; repository is a String with no segment of its own.
     */
    def compareToRepository(id:UUID, repository:String): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).compareToRepository(id, repository), HandlerDef(this, "controllers.CurationObjects", "compareToRepository", Seq(classOf[UUID], classOf[String]), "GET", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/compareToRepository"""))
    
  
    /**
     * POST to a status segment, while getStatusFromRepository reads with GET on its own
     * getStatusFromRepository segment.
     */
    def savePublishedObject(id:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).savePublishedObject(id), HandlerDef(this, "controllers.CurationObjects", "savePublishedObject", Seq(classOf[UUID]), "POST", """""", Routes.prefix + """spaces/curations/$id<[^/]+>/status"""))
    
  
    /**
     * Like newCO it is rooted at dataset/, but both id and spaceId are bound from the path and the
     * verb is POST.
     */
    def submit(id:UUID, spaceId:UUID): HandlerRef[_] = new HandlerRef(
      Play.maybeApplication.map(_.global).getOrElse(DefaultGlobal).getControllerInstance(classOf[controllers.CurationObjects]).submit(id, spaceId), HandlerDef(this, "controllers.CurationObjects", "submit", Seq(classOf[UUID], classOf[UUID]), "POST", """""", Routes.prefix + """dataset/$id<[^/]+>/curations/spaces/$spaceId<[^/]+>/submit"""))
    
  
  }

}
