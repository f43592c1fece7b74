/*
 * Builds the request router by reflection over four reverse-ref objects: each public method is
 * called once with placeholder arguments, and the HandlerDef that the call records is read back
 * for its verb and path. Each `$name<regex>` segment of that path becomes a capture group. At
 * request time `routes` takes the first route of the same verb whose pattern matches the whole
 * path. It binds every parameter by name from the query string and the decoded path segments, then
 * either answers 400 with the first binding error or calls the method again with the real values
 * and returns its handler.
 */
import play.api.mvc._
import play.utils.UriEncoding
import scala.reflect.runtime.universe._
import scala.util.Try
import scala.util.matching.Regex

// Serves each ref method at the verb and path of its HandlerDef, binding its arguments by name
object Routes extends play.core.Router.Routes {

  /**
   * Read through `prefix` by the curation controller and the HTML views to build absolute links,
   * so a new value changes every link made afterwards.
   */
  private var _prefix = "/"
  def setPrefix(prefix: String) { _prefix = prefix }
  def prefix = _prefix
  def documentation = Nil

  object HandlerDef {
    /**
     * Holds the HandlerDef built last on this thread; the table reads it just after each
     * reflective call, so that call and the read must stay on one thread with no other HandlerDef
     * built in between.
     */
    private[Routes] val built = new ThreadLocal[play.core.Router.HandlerDef]
    def apply(ref: AnyRef, controller: String, method: String, parameterTypes: Seq[Class[_]], verb: String, comments: String, path: String) = {
      // `ref` supplies only the class loader; the package field is left empty.
      built.set(play.core.Router.HandlerDef(ref.getClass.getClassLoader, "", controller, method, parameterTypes, verb, comments, path))
      built.get
    }
  }

  /**
   * Gets every value given under one name (all query values, or a single decoded path segment) and
   * returns an error message or the bound value.
   */
  private type Binder = Seq[String] => Either[String, Any]
  /**
   * Fallbacks used only by the parsing branch of `binder` when a name has no value, so a request
   * without `limit` binds 5.
   */
  private val defaults = Map("operator" -> "", "format" -> "json", "raw" -> "false", "limit" -> "5", "pageIndex" -> "0")

  /**
   * Option parameters take the first raw string or None, and List parameters take all raw strings;
   * any other type takes the first value or its default and parses it.
   */
  private def binder(t: Type, name: String): Binder =
    if (t <:< typeOf[Option[_]]) vs => Right(vs.headOption)
    else if (t <:< typeOf[List[_]]) vs => Right(vs.toList)
    else {
      // The parser is chosen by exact type, and any type not listed, such as String, passes the
      // text through unchanged.
      val parse: String => Any = if (t =:= typeOf[Int]) _.toInt else if (t =:= typeOf[Double]) _.toDouble
        else if (t =:= typeOf[Boolean]) _.toBoolean else if (t =:= typeOf[models.UUID]) models.UUID(_) else identity
      // A thrown parse error becomes a Left, so `limit=abc` gives "Cannot parse parameter limit",
      // and a name with neither a value nor a default gives "Missing parameter: name".
      vs => vs.headOption.orElse(defaults.get(name)).toRight("Missing parameter: " + name).right.flatMap(v =>
        Try(parse(v)).toOption.toRight("Cannot parse parameter " + name))
    }

  private case class Route(verb: String, pattern: Regex, pathNames: Seq[String], params: Seq[(String, Binder)], call: Seq[Any] => HandlerRef[_])

  // static paths come first, so that api/relations/search is not taken for api/relations/$id
  private lazy val table = (for {
    // The table relies on each public method of these objects setting `HandlerDef.built` when
    // called.
    ref <- Seq(new api.ref.ReverseGeostreams, new api.ref.ReverseRelations, new api.ref.ReverseStatus, new controllers.ref.ReverseCurationObjects)
    instance = runtimeMirror(getClass.getClassLoader).reflect(ref)
    // Only public declarations other than constructors are routed, and inherited members are left
    // out.
    m <- instance.symbol.toType.decls.collect { case m: MethodSymbol if m.isPublic && !m.isConstructor => m }
  } yield {
    // Parameters are bound by their declared names, so a query or path name must match the
    // method's parameter name exactly.
    val params = m.paramLists.flatten.map(p => (p.name.toString, binder(p.typeSignature, p.name.toString)))
    val call = (args: Seq[Any]) => instance.reflectMethod(m)(args: _*).asInstanceOf[HandlerRef[_]]
    // Every binder gets "0": Int gives 0, Double gives 0.0, a String stays "0", an Option gives
    // Some("0") and a List gives List("0"), while "0" fails toBoolean and the resulting Left is
    // replaced by false.
    call(params.map(_._2(Seq("0")).fold(_ => false, identity))) // placeholder arguments, to record the HandlerDef
    val path = HandlerDef.built.get.path
    // Group 1 is the parameter name and group 2 the segment's own regex, e.g. `$id<[^/]+>` gives
    // `id` and `[^/]+`.
    val segment = """\$(\w+)<([^>]+)>""".r
    // Example: "/api/relations/$id<[^/]+>" becomes the pattern "/api/relations/([^/]+)" with
    // pathNames List("id"); quoteReplacement keeps any `$` or backslash in the segment regex from
    // being read as a group reference.
    Route(HandlerDef.built.get.verb, segment.replaceAllIn(path, s => Regex.quoteReplacement("(" + s.group(2) + ")")).r,
      segment.findAllMatchIn(path).map(_.group(1)).toList, params, call)
  }).sortBy(_.pathNames.size)

  /**
   * unlift turns a None into "not defined at", so a request that matches no route is left
   * unhandled instead of being answered.
   */
  def routes: PartialFunction[RequestHeader, Handler] = scala.Function.unlift { rh: RequestHeader =>
    // unapplySeq only succeeds when the whole path matches, and collectFirst keeps table order, so
    // a route with fewer path parameters wins a tie.
    table.iterator.filter(_.verb == rh.method).map(r => (r, r.pattern.unapplySeq(rh.path))).collectFirst { case (r, Some(segments)) =>
      // Path values are appended after the query string, so a path segment replaces a query
      // parameter with the same name.
      val given = rh.queryString ++ r.pathNames.zip(segments.map(s => Seq(UriEncoding.decodePathSegment(s, "utf-8"))))
      // A name that was not given binds as Nil, which falls through to the default or to the
      // missing-parameter error.
      val args = r.params.map { case (name, bind) => bind(given.getOrElse(name, Nil)) }
      // The method is invoked only when every argument bound; otherwise the first error in
      // parameter order is returned as a 400 body.
      args.collectFirst { case Left(error) => Action(Results.BadRequest(error)) }.getOrElse(r.call(args.map(_.right.get)).handler)
    }
  }
}
