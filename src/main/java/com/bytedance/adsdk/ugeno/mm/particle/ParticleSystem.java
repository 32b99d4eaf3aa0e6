/*
 * Simulates up to 600 particles for one effect in parallel fixed-size arrays, advancing them in
 * update and copying live ones out through snapshot. Nothing happens until setSize gives a
 * positive width and height. Each update ages, fades and moves existing particles, removing
 * expired ones by moving the last live particle into their slot, and then emits new ones per spec
 * at fractional rates accumulated across frames. All randomness comes from a per-instance xorshift
 * generator.
 */
package com.bytedance.adsdk.ugeno.mm.particle;

import util.RangeMath;

final class ParticleSystem {
    /**
     * Hard cap on live particles; every per-particle array is sized to it.
     */
    private static final int MAX_PARTICLES = 600;
    private final EffectDescriptor config;
    private final EffectDescriptor.ParticleSpec[] specs;
    private final EffectDescriptor.EmitterShape shape;

    // 以 SoA（Structure of Arrays）形式存储粒子属性，容量为 MAX_PARTICLES
    private final float[] posX;         // 当前位置 X
    private final float[] posY;         // 当前位置 Y
    private final float[] velX;         // 速度分量 X
    private final float[] velY;         // 速度分量 Y
    private final float[] age;          // 已存活时间
    private final float[] life;         // 总寿命
    private final float[] extent;       // 粒子尺寸
    private final float[] alpha;        // 当前透明度 [0,1]
    private final float[] fadeRate;     // 透明度变化速率
    private final int[] specIndex;      // 来源配置索引

    /**
     * Carries fractional emissions between frames, one per spec; at 30 per second and 0.016 s
     * frames it reaches 0.48, 0.96, then 1.44, spawning once and keeping 0.44.
     */
    private final float[] spawnAccumulator;

    /**
     * Live particles always occupy indices 0 to activeCount-1 with no gaps.
     */
    private int activeCount; // 当前有效粒子个数
    private int width;
    private int height;
    private int rngState;

    public ParticleSystem(EffectDescriptor config) {
        this.config = config;
        this.shape = config.getShape();
        // Spec order is fixed here, and the values stored in specIndex refer to positions in this
        // array.
        this.specs = config.getParticleSpecs().toArray(new EffectDescriptor.ParticleSpec[0]);

        // 一次性分配容量为 MAX_PARTICLES 的数组
        this.posX = new float[MAX_PARTICLES];
        this.posY = new float[MAX_PARTICLES];
        this.velX = new float[MAX_PARTICLES];
        this.velY = new float[MAX_PARTICLES];
        this.age = new float[MAX_PARTICLES];
        this.life = new float[MAX_PARTICLES];
        this.extent = new float[MAX_PARTICLES];
        this.alpha = new float[MAX_PARTICLES];
        this.fadeRate = new float[MAX_PARTICLES];
        this.specIndex = new int[MAX_PARTICLES];
        this.spawnAccumulator = new float[specs.length];

        // Mixes time with the identity hash so instances start differently; zero is replaced
        // because an all-zero xorshift state never changes.
        int seed = (int) (System.nanoTime() ^ System.identityHashCode(this));
        if (seed == 0) seed = 0x1234ABCD;
        this.rngState = seed;
    }

    public EffectDescriptor getConfig() {
        return config;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public EffectDescriptor.ParticleSpec[] getSpecs() {
        return specs;
    }

    public void update(float deltaSeconds) {
        // Without a size or specs, nothing moves or spawns and the accumulators do not grow.
        if (width <= 0 || height <= 0 || specs.length == 0) {
            return;
        }
        // Updating before spawning lets new particles keep age zero and their start position for
        // this frame.
        updateParticles(deltaSeconds);
        spawnParticles(deltaSeconds);
    }

    // 按发射形状与填充模式确定粒子初始位置
    private void initPosition(int idx) {
        // Shape size and center are resolved against the view width and height; negative sizes
        // clamp to zero.
        float shapeW = shape.width.resolve(width);
        float shapeH = shape.height.resolve(height);
        if (shapeW < 0) shapeW = 0;
        if (shapeH < 0) shapeH = 0;
        float centerX = shape.centerX.resolve(width);
        float centerY = shape.centerY.resolve(height);
        float left = centerX - shapeW / 2f;
        float top = centerY - shapeH / 2f;
        float px;
        float py;
        final int form = shape.type;
        final int fill = shape.fillMode;
        // Type 2 uses the rectangle: fill mode 1 places particles on its outline, any other mode
        // anywhere inside.
        if (form == 2) {
            if (fill == 1) {
                initBouncePosition(idx, left, top, shapeW, shapeH);
                return;
            } else {
                px = left + nextRandom() * shapeW;
                py = top + nextRandom() * shapeH;
            }
        } else if (form == 3 || form == 4) {
            // 6.2831855F 即 2π
            float theta = nextRandom() * 6.2831855F;
            float radiusRatio;
            if (fill == 1) {
                radiusRatio = 1f;
            } else {
                // The square root spreads points evenly over the ellipse area instead of crowding
                // the center; fill mode 1 keeps them on the edge.
                radiusRatio = (float) Math.sqrt(nextRandom());
            }
            px = (float) Math.cos(theta) * (shapeW / 2f) * radiusRatio + centerX;
            py = (float) Math.sin(theta) * (shapeH / 2f) * radiusRatio + centerY;
        } else if (form == 1) {
            // Type 1 spreads along a horizontal line through the center; any other type emits from
            // the center point.
            px = left + nextRandom() * shapeW;
            py = centerY;
        } else {
            px = centerX;
            py = centerY;
        }
        posX[idx] = px;
        posY[idx] = py;
    }

    /**
     * Xorshift32 step with shifts 13, 17 and 5; the top 24 bits scaled by 2^-24 give a float in
     * [0, 1), so x>>>8 equal to 2^23 returns 0.5.
     */
    private float nextRandom() {
        int x = rngState;
        x ^= x << 13;
        x ^= x >>> 17;
        x ^= x << 5;
        if (x == 0) x = 0x9E3779B9;
        rngState = x;
        return (x >>> 8) * (1f / (1 << 24));
    }

    // 生成一个粒子并初始化其属性
    private void spawnParticle(int specIdx, EffectDescriptor.ParticleSpec spec) {
        // Callers check activeCount against MAX_PARTICLES first, so idx stays in range.
        int idx = activeCount++;

        float particleLife = jitter(spec.life, spec.lifeVariance);
        // Jitter can push life, size and speed negative; life 1 with variance 2 can give -0.5,
        // which is raised to 0.01.
        if (particleLife < 0.01f) particleLife = 0.01f;

        float particleSize = jitter(spec.size, spec.sizeVariance);
        if (particleSize < 0) particleSize = 0;

        float speed = jitter(spec.speed, spec.speedVariance);
        if (speed < 0) speed = 0;

        // Direction is uniform over a full turn unless a spread is set, in which case
        // RangeMath.offset derives it from a second random value and this base angle.
        float baseAngle = nextRandom() * 6.2831855F;
        float spreadRad = (float) Math.toRadians(spec.spreadAngle);
        float angle = baseAngle;
        if (spreadRad > 0f) {
            angle = RangeMath.offset(nextRandom(), 0.5f, spreadRad, baseAngle);
        }

        // Variance 0.4 gives a starting opacity in (0.6, 1].
        float particleAlpha = 1f - (spec.alphaVariance > 0f ? nextRandom() * spec.alphaVariance : 0f);
        if (particleAlpha < 0f) particleAlpha = 0f;

        age[idx] = 0f;
        life[idx] = particleLife;
        extent[idx] = particleSize;
        velX[idx] = (float) Math.cos(angle) * speed;
        velY[idx] = (float) Math.sin(angle) * speed;
        alpha[idx] = particleAlpha;
        fadeRate[idx] = spec.fadeRate;
        specIndex[idx] = specIdx;

        // Position is set last, so it consumes random values after those for the other attributes.
        initPosition(idx);
    }

    // 在矩形边框上随机取一点（按周长参数化）
    private void initBouncePosition(int idx, float left, float top, float w, float h) {
        // d walks clockwise from the top-left corner: top edge, right edge, bottom edge right to
        // left, then left edge upward. With w 100, h 50 and d 170, the point lands on the bottom
        // edge at left + 80.
        float perimeter = 2f * (w + h);
        // A zero-size shape emits from its top-left corner.
        if (perimeter <= 0) {
            posX[idx] = left;
            posY[idx] = top;
            return;
        }
        float d = nextRandom() * perimeter;
        float x, y;
        if (d < w) {
            x = left + d;
            y = top;
        } else if (d < w + h) {
            x = left + w;
            y = top + (d - w);
        } else if (d < 2f * w + h) {
            x = left + w - (d - w - h);
            y = top + h;
        } else {
            x = left;
            y = top + h - (d - 2f * w - h);
        }
        posX[idx] = x;
        posY[idx] = y;
    }

    private void updateParticles(float deltaSeconds) {
        float[] px = posX;
        float[] py = posY;
        float[] vx = velX;
        float[] vy = velY;
        float[] a = age;
        float[] lf = life;
        float[] al = alpha;
        float[] fr = fadeRate;

        int i = 0;
        while (i < activeCount) {
            float t = a[i] + deltaSeconds;
            // A particle dies once this step reaches its lifetime or fades opacity to zero;
            // fadeRate -0.5 at alpha 0.1 dies on a 0.2 s step. Positive fade rates are capped at
            // 1.
            if (t >= lf[i]) {
                removeParticle(i);
                continue; // 不前进 i，因为末尾元素已被交换到当前位置
            }
            float newAlpha = al[i] + fr[i] * deltaSeconds;
            if (newAlpha <= 0f) {
                removeParticle(i);
                continue;
            }
            if (newAlpha > 1f) newAlpha = 1f;

            a[i] = t;
            al[i] = newAlpha;
            // Euler step without acceleration; age and alpha are written only for survivors.
            px[i] += vx[i] * deltaSeconds;
            py[i] += vy[i] * deltaSeconds;
            i++;
        }
    }

    // 按发射速率累积并生成粒子
    private void spawnParticles(float deltaSeconds) {
        EffectDescriptor.ParticleSpec[] local = specs;
        float[] acc = spawnAccumulator;
        final int spawnTypes = local.length;
        for (int i = 0; i < spawnTypes; i++) {
            EffectDescriptor.ParticleSpec spec = local[i];
            float rate = spec.emissionRate;
            if (rate <= 0) {
                continue;
            }
            acc[i] += rate * deltaSeconds;
            // Emission stops as soon as the pool is full.
            while (acc[i] >= 1f && activeCount < MAX_PARTICLES) {
                acc[i] -= 1f;
                spawnParticle(i, spec);
            }
            // Once full, this spec and every later one in the pass lose their accumulated
            // emissions, so no burst follows when space frees up.
            if (activeCount >= MAX_PARTICLES) {
                // 容量已满时清零累计器
                acc[i] = 0f;
            }
        }
    }

    private float jitter(float base, float random) {
        // Returns base plus a uniform offset in [-random, random); a non-positive spread returns
        // base without drawing a random value.
        if (random <= 0f) {
            return base;
        }
        float offset = (nextRandom() * 2f - 1f) * random;
        return base + offset;
    }

    // 从活动区间尾部将最后一个粒子复制到当前位置，然后缩小区间
    private void removeParticle(int idx) {
        activeCount--;
        int last = activeCount;
        // Order is not kept, which is why updateParticles checks the same index again after a
        // removal.
        if (idx != last) {
            posX[idx] = posX[last];
            posY[idx] = posY[last];
            velX[idx] = velX[last];
            velY[idx] = velY[last];
            age[idx] = age[last];
            life[idx] = life[last];
            extent[idx] = extent[last];
            alpha[idx] = alpha[last];
            fadeRate[idx] = fadeRate[last];
            specIndex[idx] = specIndex[last];
        }
    }

    public void snapshot(ParticleSnapshot target) {
        // 将当前有效粒子的属性拷贝到快照中
        int count = activeCount;
        // Capacity is requested for the whole pool rather than count; only the first count entries
        // are meaningful, and velocity, lifetime and fade rate are not copied.
        target.ensureCapacity(MAX_PARTICLES);
        target.count = count;
        System.arraycopy(posX, 0, target.x, 0, count);
        System.arraycopy(posY, 0, target.y, 0, count);
        System.arraycopy(extent, 0, target.size, 0, count);
        System.arraycopy(alpha, 0, target.alpha, 0, count);
        System.arraycopy(age, 0, target.age, 0, count);
        System.arraycopy(specIndex, 0, target.specIndex, 0, count);
        target.renderMode = shape.renderMode;
    }
}
