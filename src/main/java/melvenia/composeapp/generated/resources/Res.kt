/*
 * Root object for the resource accessors. Its empty nested objects serve only as receivers for
 * extension properties such as Res.font.montserrat_bold, and its two functions put the resources
 * root in front of a relative path.
 */
package melvenia.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

object Res {

  public object array

  public object drawable

  public object font

  public object plurals

  public object string

  @OptIn(InternalResourceApi::class)
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/melvenia.composeapp.generated.resources/$path")

  @OptIn(InternalResourceApi::class)
  @ExperimentalResourceApi
  public fun getUri(path: String): String = getResourceUri("composeResources/melvenia.composeapp.generated.resources/$path")

}
