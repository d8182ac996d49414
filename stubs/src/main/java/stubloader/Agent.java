// Stand-in for Fabric Loader's mixin part (the loader can't be had here): a Java agent that boots
// the real Mixin library with the mixin configs named by each fabric.mod.json on the class path and
// transforms the classes of the system class loader as they load.
package stubloader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.ISyntheticClassRegistry;

public final class Agent {
    private static final Pattern SKIPPED = Pattern.compile("(java|javax|jdk|sun|com/sun|org/spongepowered|org/objectweb|com/google|stubloader)/");
    private static final int CONSTANT_CLASS = 7;

    private Agent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(Agent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class, ProtectionDomain.class);
        defineClass.setAccessible(true);

        MixinBootstrap.init();
        for (JsonObject mod : mods()) {
            for (JsonElement config : mod.has("mixins") ? mod.getAsJsonArray("mixins") : new JsonArray()) {
                // Each mixins entry is taken as a plain config name; Fabric Loader also accepts an
                // object holding a config and an environment, which this stub does not handle.
                Mixins.addConfiguration(config.getAsString());
            }
        }
        // The side is always the client here, while Fabric Loader sets it from the environment it
        // runs in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService.phaseSetter.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.transformerFactory.createTransformer();
        ISyntheticClassRegistry synthetics = transformer.getExtensions().getSyntheticClassRegistry();

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || redefined != null || name == null || SKIPPED.matcher(name).lookingAt()) {
                    return null;
                }
                try {
                    byte[] result = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    // Mixin moves a mixin's inner classes into synthetic classes with no class file:
                    // each one that the transformed class names is made and defined beside it.
                    ClassReader reader = new ClassReader(result);
                    char[] buffer = new char[reader.getMaxStringLength()];
                    for (int i = 1; i < reader.getItemCount(); i++) {
                        int offset = reader.getItem(i);
                        if (offset == 0 || reader.readByte(offset - 1) != CONSTANT_CLASS) {
                            continue;
                        }
                        ISyntheticClassInfo synthetic = synthetics.findSyntheticClass(reader.readUTF8(offset, buffer));
                        if (synthetic != null && !synthetic.isLoaded()) {
                            byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), synthetic.getClassName());
                            defineClass.invoke(loader, synthetic.getClassName(), generated, 0, generated.length, domain);
                        }
                    }
                    return result;
                } catch (Throwable error) {
                    // The JVM would drop the error and load the class unchanged.
                    error.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }

    /** Every fabric.mod.json on the class path. */
    static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }
}
