// Run by gmavenplus-plugin (goal execute) in generate-sources; `project` and `log` are bound by it.
// 1. Every AAR of the project (transitive ones too) is unpacked under target/aar/; its classes.jar
//    (and libs/*.jar) replace the .aar on the compile and test class paths.
// 2. If src/main/AndroidManifest.xml exists: Debian's aapt compiles src/main/res plus every AAR's
//    res/ into target/resources.ap_, writes R.java for the project's package and, from each AAR's
//    R.txt, R.java for that library's package (same ids), and Robolectric's test_config.properties.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact

def fw = '/usr/share/android-framework-res/framework-res.apk'   // apt package android-framework-res (API 29)
def target = new File(project.build.directory)
def base = project.basedir
def run = { List cmd ->
    def p = cmd*.toString().execute(); def out = new StringBuffer()
    p.consumeProcessOutput(out, out)
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd.take(2).join(' ')} failed:\n$out")
    out.toString()
}
def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory }.each { e ->
            def f = new File(dir, e.name); f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

// ---- 0. sources ------------------------------------------------------------------------------
// stubs/: stand-ins for outside libraries no registry serves (main) and the backend (tests only)
if (new File(base, 'stubs/main').isDirectory()) project.addCompileSourceRoot(new File(base, 'stubs/main').path)
if (new File(base, 'stubs/backend').isDirectory()) project.addTestCompileSourceRoot(new File(base, 'stubs/backend').path)

// ---- 1. class path -------------------------------------------------------------------------
def jarHandler = project.artifacts.find { it.type == 'jar' }.artifactHandler
def resDirs = [], libR = [:]
project.artifacts.findAll { it.type == 'aar' }.toList().each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}")
    dir.deleteDir(); unzip(a.file, dir)
    new File(dir, 'libs').listFiles()?.each { j ->   // e.g. emoji2's libs/repackaged.jar
        project.artifacts << new DefaultArtifact(a.groupId, a.artifactId + '-' + j.name - '.jar', a.version,
                a.scope, 'jar', null, jarHandler).tap { file = j }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    if (a.scope == 'test') return
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    if (new File(dir, 'R.txt').size() > 0) libR[pkg] = new File(dir, 'R.txt')
    if (new File(dir, 'res').isDirectory()) resDirs << new File(dir, 'res')
}

// ---- 2. resources ----------------------------------------------------------------------------
def manifest = new File(base, 'src/main/AndroidManifest.xml')
if (!manifest.exists()) { log.warn("no $manifest: no R class, no resource apk"); return }

// Debian's aapt is aapt1 of Android 10: rewrite what newer AARs (built by aapt2) hold that it refuses.
def fwAttrs = (run(['aapt', 'dump', 'resources', fw]) =~ /android:attr\/(\w+):/).collect { it[1] } as Set
resDirs.each { File res ->
    res.eachDir { if (it.name =~ /-v3\d/) it.deleteDir() }          // API 30+ only (lStar, system colors)
    def xml = []
    res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xml << it }
    def macros = [:]
    xml.each { f -> (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2].trim() } }
    xml.each { File f ->
        def t = f.text, old = t
        t = t.replaceAll(/<id name="([^"]+)"\s*(\/>|>\s*<\/id>)/, '<item type="id" name="$1"/>')
        t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
        3.times { t = t.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros[n] ?: all } }
        t = t.replaceAll(/<dimen name="([^"]+)">([\d.]+%p?)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
        if (!f.parentFile.name.startsWith('values')) t = t.replace('"@id/', '"@+id/')
        t = t.replaceAll(/(?s)<declare-styleable.*?<\/declare-styleable>/) { String block ->
            def seen = [] as Set
            block.readLines().findAll { line ->
                def m = line =~ /<attr name="([^"]+)"\s*\/>/
                if (!m) return true
                def n = m[0][1]
                seen.add(n) && !(n.startsWith('android:') && !fwAttrs.contains(n.substring(8)))
            }.join('\n')
        }
        if (t != old) f.text = t
    }
}

def gen = new File(target, 'generated-sources/r'); gen.deleteDir(); gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', fw,
           '-J', gen, '-F', apk, '--output-text-symbols', target]
def ownRes = new File(base, 'src/main/res')
(ownRes.isDirectory() ? [ownRes] + resDirs : resDirs).each { cmd += ['-S', it] }   // first -S wins
run(cmd)

// R of each library: its own R.txt symbols, with the ids of the app's R.txt (0 or {} if dropped)
def ids = [:]
new File(target, 'R.txt').eachLine { l -> def p = l.split(' ', 4); ids[p[1] + ' ' + p[2]] = p[3] }
def appPkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
libR.each { pkg, File rtxt ->
    if (pkg == appPkg) return
    def types = [:].withDefault { [] }
    rtxt.eachLine { l ->
        def p = l.split(' ', 4)
        types[p[1]] << "    public static ${p[0]} ${p[2]} = ${ids[p[1] + ' ' + p[2]] ?: (p[0] == 'int' ? '0' : '{}')};"
    }
    def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
    f.text = "package $pkg;\npublic final class R {\n" + types.collect { t, fields ->
        "  public static final class $t {\n${fields.join('\n')}\n  }\n" }.join() + "}\n"
}
project.addCompileSourceRoot(gen.path)

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=$apk\nandroid_merged_manifest=$manifest\nandroid_custom_package=$appPkg\n"
log.info("aapt: ${resDirs.size()} AAR res folders, R for $appPkg and ${libR.size()} libraries, $apk")
