package app.chatroom

// Out of the build: kinds 1 and 27 moved aside from InitializerTask.invoke(), library internals
// the shrinker had merged into it (kotlinx.serialization's descriptor hash code, okio's class-path
// resource file system roots). The libraries ship their own; no app code uses these kinds.
import app.descriptors.DescriptorImpl
import app.hashing.DescriptorHashing
import app.resources.ClasspathFileSystem
import app.resources.ZipArchives
import app.paths.PathFactory
import app.zip.ZipEntryFilter
import java.io.File
import java.net.URI
import java.util.Collections

class InitializerTaskInternals(val arg: Any, val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when( kind ) {
            1 -> {
                arg as DescriptorImpl
                DescriptorHashing.hashCodeOf( arg, arg.typeParameters )
            }
            27 -> {
                val fileSystem = arg as ClasspathFileSystem
                val classLoader = fileSystem.classLoader
                val systemFileSystem = fileSystem.systemFileSystem
                // Class path directories
                val fileRoots = Collections.list( classLoader.getResources( "" ) ).mapNotNull { url ->
                    if ( url.protocol != "file" ) {
                        null
                    } else {
                        // Only "file" URLs can be turned into a File; any other protocol is
                        // dropped by mapNotNull.
                        Pair( systemFileSystem, PathFactory.create( File( url.toURI() ).toString(), false ) )
                    }
                }
                // Jar files on the class path, found through their manifests
                val jarRoots = Collections.list( classLoader.getResources( "META-INF/MANIFEST.MF" ) ).mapNotNull { url ->
                    val urlString = url.toString()
                    // Only manifests inside local jar files are used; jar URLs that point at other
                    // schemes are skipped.
                    if ( !urlString.startsWith( "jar:file:" ) ) return@mapNotNull null
                    // The last "!" separates the jar location from the entry path, so for
                    // "jar:file:/x/a.jar!/META-INF/MANIFEST.MF" the jar part ends just before it.
                    val suffixStart = urlString.lastIndexOf( "!" )
                    // A jar URL without "!" has no entry separator and is skipped.
                    if ( suffixStart == -1 ) return@mapNotNull null
                    // substring(4) removes the leading "jar:", leaving a "file:" URI that File can
                    // take, such as "file:/x/a.jar".
                    val zipPath = PathFactory.create( File( URI.create( urlString.substring( 4, suffixStart ) ) ).toString(), false )
                    // Each matching jar is opened here, once per manifest found.
                    val zip = ZipArchives.openZip( zipPath, systemFileSystem, ZipEntryFilter( 24 ) )
                    // A jar is mounted at the class path root, while directories keep their own
                    // path.
                    Pair( zip, ClasspathFileSystem.ROOT )
                }
                // Directory roots come before jar roots in the returned list.
                fileRoots + jarRoots
            }
            else -> null
        }
}
