/*
 * Bridges between plain OpenGL Blaze3D objects and NeoForge's validation wrappers, reaching the
 * wrapper classes only by name through reflection. Unwrapping calls getRealTexture or
 * getRealDevice on instances of those classes. It returns the input unchanged when no wrapper is
 * found or reflection fails. Wrapping goes the other way: for a validation device around an OpenGL
 * device, it reads that device's validator, checks the texture's usage with it, and asks the
 * device to wrap the texture. A plain OpenGL device leaves the texture as is, and any other device
 * makes wrap throw UnsupportedOperationException.
 */
package indi.etern.musichud.client.ui.render.gpu.blaze3d.gl;

import com.mojang.blaze3d.opengl.GlTexture;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.textures.GpuTexture;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.Nullable;

/**
 * Unwraps and creates NeoForge validation wrappers around OpenGL textures and devices,
 * using reflection so that no NeoForge validation classes are required at compile time.
 */
public final class NeoForgeValidationBridge {
    private static final String VALIDATION_DEVICE =
        "net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuDevice";
    private static final String VALIDATION_TEXTURE =
        "net.neoforged.neoforge.client.blaze3d.validation.ValidationGpuTexture";

    private NeoForgeValidationBridge() {}

    /** Strips NeoForge validation wrappers until an OpenGL texture is reached, at most four layers deep. */
    public static GpuTexture unwrap(GpuTexture texture) {
        GpuTexture current = texture;
        // The loop stops at the first GlTexture, at a texture that is not a wrapper, or after four
        // steps. A chain deeper than four layers therefore comes back still wrapped.
        for (int i = 0; i < 4 && !(current instanceof GlTexture); i++) {
            GpuTexture real = realTexture(current);
            if (real == null || real == current) break;
            current = real;
        }
        return current;
    }

    /** Strips up to four NeoForge validation wrappers regardless of the texture type. */
    public static GpuTexture unwrapValidation(GpuTexture texture) {
        GpuTexture current = texture;
        for (int i = 0; i < 4; i++) {
            GpuTexture real = realTexture(current);
            // A wrapper that returns null or itself ends the loop, so a self-referencing wrapper
            // cannot make it spin.
            if (real == null || real == current) break;
            current = real;
        }
        return current;
    }

    /** Returns the device wrapped by NeoForge's validation device, or the device itself. */
    public static GpuDevice unwrapDevice(GpuDevice device) {
        Object real = realDevice(device);
        return real instanceof GpuDevice resolved ? resolved : device;
    }

    private static @Nullable GpuTexture realTexture(GpuTexture texture) {
        try {
            // The class is loaded through the texture's own class loader without initialization.
            // When NeoForge is absent, ClassNotFoundException yields null, as does any reflective,
            // linkage or runtime failure.
            Class<?> type = Class.forName(VALIDATION_TEXTURE, false, texture.getClass().getClassLoader());
            if (!type.isInstance(texture)) return null;
            Object real = type.getMethod("getRealTexture").invoke(texture);
            return real instanceof GpuTexture result ? result : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    static boolean isGlDevice(GpuDevice device) {
        if (device == null) return false;
        // A validation wrapper may report its own backend name, so the wrapped device is checked
        // as well.
        if ("OpenGL".equals(device.getBackendName())) return true;

        // Check the device wrapped by NeoForge validation.
        Object real = realDevice(device);
        return real instanceof GpuDevice resolved && "OpenGL".equals(resolved.getBackendName());
    }

    /** Wraps the texture in a NeoForge validation wrapper when the device is a validation device. */
    static GpuTexture wrap(GpuDevice device, GpuTexture texture) {
        Validation validation = Validation.resolve(device);
        return validation == null ? texture : validation.wrap(texture);
    }

    /**
     * Returns null for a device that is not a wrapper and for any reflective or linkage failure,
     * so callers treat the device as unwrapped.
     */
    private static @Nullable Object realDevice(GpuDevice device) {
        try {
            Class<?> type = Class.forName(VALIDATION_DEVICE, false, device.getClass().getClassLoader());
            if (!type.isInstance(device)) return null;
            return type.getMethod("getRealDevice").invoke(device);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    private record Validation(
        Object validationDevice,
        Method wrapMethod,
        Object validator,
        Method validateUsage
    ) {
        /**
         * The early return keeps plain OpenGL working without NeoForge, because Class.forName is
         * only reached for wrapped devices or devices that are not OpenGL.
         */
        private static @Nullable Validation resolve(GpuDevice device) {
            // A plain OpenGL device needs no validation wrapper.
            if (isGlDevice(device) && realDevice(device) == null) return null;

            try {
                Class<?> type = Class.forName(VALIDATION_DEVICE, false, device.getClass().getClassLoader());
                if (!type.isInstance(device)
                    || !isGlDevice((GpuDevice) type.getMethod("getRealDevice").invoke(device))) {
                    throw new UnsupportedOperationException(
                        "Scene native targets require the OpenGL backend");
                }

                // The validator field's declared type is used to find both the wrapGpuTexture
                // overload and validateTextureUsage, so no NeoForge type is named in code. All
                // three members must be made accessible, otherwise resolve refuses to continue.
                Field validatorField = type.getDeclaredField("validator");
                Method wrap = type.getDeclaredMethod(
                    "wrapGpuTexture", GpuTexture.class, validatorField.getType());
                Method usage = validatorField.getType().getDeclaredMethod("validateTextureUsage", int.class);
                if (!validatorField.trySetAccessible()
                    || !wrap.trySetAccessible()
                    || !usage.trySetAccessible()) {
                    throw new UnsupportedOperationException(
                        "NeoForge validation texture bridge is inaccessible");
                }
                // wrap calls resolve for every texture, so the validator is read again each time
                // and nothing is cached between textures.
                return new Validation(device, wrap, validatorField.get(device), usage);
            } catch (ReflectiveOperationException | LinkageError failure) {
                throw new UnsupportedOperationException(
                    "Unsupported scene GPU device wrapper", failure);
            }
        }

        private GpuTexture wrap(GpuTexture texture) {
            try {
                // Usage is validated before wrapping, so an invalid usage surfaces as the
                // validator's own exception and no wrapper is created.
                validateUsage.invoke(validator, texture.usage());
                Object wrapped = wrapMethod.invoke(validationDevice, texture, validator);
                // A non-texture or the same texture coming back counts as failure, so a successful
                // result is always a distinct wrapper object.
                if (!(wrapped instanceof GpuTexture result) || result == texture) {
                    throw new IllegalStateException(
                        "NeoForge did not create a validation texture wrapper");
                }
                return result;
            } catch (InvocationTargetException failure) {
                // Runtime exceptions and errors thrown by the invoked method are rethrown
                // unchanged. Only checked causes are wrapped in IllegalStateException.
                if (failure.getCause() instanceof RuntimeException runtime) throw runtime;
                if (failure.getCause() instanceof Error error) throw error;
                throw new IllegalStateException("NeoForge texture validation wrapper failed", failure.getCause());
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException(
                    "Cannot create NeoForge validation texture wrapper", failure);
            }
        }
    }
}
