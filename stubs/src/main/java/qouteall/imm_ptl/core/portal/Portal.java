// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.portal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import qouteall.q_misc_util.my_util.DQuaternion;
import qouteall.q_misc_util.my_util.SignalArged;

/**
 * A portal is an entity whose position is its origin: an opening of width by height spanned by two
 * unit axes, whose normal is axisW × axisH, leading to a position in a dimension, turned by an
 * optional rotation. Its box covers the opening. Each server tick of a portal is emitted on
 * serverPortalTickSignal.
 */
public class Portal extends Entity {
    public static final SignalArged<Portal> serverPortalTickSignal = new SignalArged<>();

    public String portalTag;
    public GeometryPortalShape specialShape;
    public boolean renderingMergable;
    public boolean fuseView;
    public boolean isGlobalPortal;

    private ResourceKey<Level> dimensionTo;
    private Vec3 destination = Vec3.f_82478_;
    private Vec3 axisW = new Vec3(1, 0, 0);
    private Vec3 axisH = new Vec3(0, 1, 0);
    private double width = 1;
    private double height = 1;
    private DQuaternion rotation;
    private boolean teleportable = true;
    private boolean interactable = true;
    /** Culling range in the plane: width axis from..to, height axis from..to. */
    private final double[] cullableRange = new double[4];

    /** A portal leads to its own dimension until told otherwise. */
    public Portal(EntityType<?> type, Level level) {
        super(type, level);
        this.dimensionTo = level.m_46472_();
        refreshBox();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Ticking only emits the signal: this stub never moves entities through a portal nor draws
        // its view, both of which Immersive Portals does.
        if (!m_9236_().m_5776_()) serverPortalTickSignal.emit(this);
    }

    /** The box around the four corners of the opening. */
    @Override
    protected AABB m_142242_() {
        // Runs from Entity's constructor too, before the fields are set.
        if (axisW == null) return super.m_142242_();
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        double halfW = width / 2.0D, halfH = height / 2.0D;
        double dx = Math.abs(axisW.f_82479_) * halfW + Math.abs(axisH.f_82479_) * halfH;
        double dy = Math.abs(axisW.f_82480_) * halfW + Math.abs(axisH.f_82480_) * halfH;
        double dz = Math.abs(axisW.f_82481_) * halfW + Math.abs(axisH.f_82481_) * halfH;
        return new AABB(x - dx, y - dy, z - dz, x + dx, y + dy, z + dz);
    }

    private void refreshBox() {
        m_6034_(m_20185_(), m_20186_(), m_20189_());
    }

    public void setOriginPos(Vec3 origin) {
        m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
    }

    public Vec3 getOriginPos() {
        return m_20182_();
    }

    public void setDestinationDimension(ResourceKey<Level> dimension) {
        this.dimensionTo = dimension;
    }

    public ResourceKey<Level> getDestDim() {
        return dimensionTo;
    }

    public void setDestination(Vec3 destination) {
        this.destination = destination;
    }

    public Vec3 getDestPos() {
        return destination;
    }

    /** The axes are stored as unit vectors. */
    public void setOrientationAndSize(Vec3 axisW, Vec3 axisH, double width, double height) {
        this.axisW = axisW.m_82541_();
        this.axisH = axisH.m_82541_();
        this.width = width;
        this.height = height;
        refreshBox();
    }

    public Vec3 getAxisW() {
        return axisW;
    }

    public Vec3 getAxisH() {
        return axisH;
    }

    /** The side the opening faces: axisW × axisH. */
    public Vec3 getNormal() {
        return axisW.m_82537_(axisH).m_82541_();
    }

    public void setWidth(double width) {
        this.width = width;
        refreshBox();
    }

    public double getWidth() {
        return width;
    }

    public void setHeight(double height) {
        this.height = height;
        refreshBox();
    }

    public double getHeight() {
        return height;
    }

    /** How a view or a traveller is turned on the way through; null is no turn. */
    public void setRotationTransformation(DQuaternion rotation) {
        this.rotation = rotation;
    }

    public DQuaternion getRotation() {
        return rotation;
    }

    public void setTeleportable(boolean teleportable) {
        this.teleportable = teleportable;
    }

    public boolean isTeleportable() {
        return teleportable;
    }

    /**
     * Only stored and saved here, while Immersive Portals uses it to decide whether a player can
     * reach through the portal.
     */
    public void setInteractable(boolean interactable) {
        this.interactable = interactable;
    }

    /**
     * Only stored and saved here, while Immersive Portals culls the portal's drawn view by this
     * range.
     */
    public void initCullableRange(double wFrom, double wTo, double hFrom, double hTo) {
        cullableRange[0] = Math.min(wFrom, wTo);
        cullableRange[1] = Math.max(wFrom, wTo);
        cullableRange[2] = Math.min(hFrom, hTo);
        cullableRange[3] = Math.max(hFrom, hTo);
    }

    /** Rebuilds what is derived from the geometry (the box); there is no separate client copy to send to here. */
    public void reloadAndSyncToClient() {
        refreshBox();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Saved in this stub's own layout, with coordinates packed as long bits under keys such as
        // axes; Immersive Portals stores each coordinate under its own key (axisWX, destinationX
        // and the like), so saves from one do not read back in the other.
        tag.m_128359_("dimensionTo", dimensionTo.m_135782_().toString());
        tag.m_128388_("destination", bits(destination.f_82479_, destination.f_82480_, destination.f_82481_));
        tag.m_128388_("axes", bits(axisW.f_82479_, axisW.f_82480_, axisW.f_82481_, axisH.f_82479_, axisH.f_82480_, axisH.f_82481_));
        tag.m_128347_("width", width);
        tag.m_128347_("height", height);
        if (rotation != null) tag.m_128388_("rotation", bits(rotation.x, rotation.y, rotation.z, rotation.w));
        tag.m_128388_("cullableRange", bits(cullableRange));
        if (specialShape != null) {
            List<Double> points = new ArrayList<>();
            for (GeometryPortalShape.TriangleInPlane t : specialShape.triangles) {
                points.addAll(List.of(t.x1(), t.y1(), t.x2(), t.y2(), t.x3(), t.y3()));
            }
            tag.m_128388_("specialShape", bits(points.stream().mapToDouble(Double::doubleValue).toArray()));
            tag.m_128379_("specialShapeNormalized", specialShape.normalized);
        }
        if (portalTag != null) tag.m_128359_("portalTag", portalTag);
        tag.m_128379_("teleportable", teleportable);
        tag.m_128379_("interactable", interactable);
        tag.m_128379_("renderingMergable", renderingMergable);
        tag.m_128379_("fuseView", fuseView);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        dimensionTo = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("dimensionTo")));
        double[] d = doubles(tag.m_128467_("destination"));
        destination = new Vec3(d[0], d[1], d[2]);
        double[] a = doubles(tag.m_128467_("axes"));
        axisW = new Vec3(a[0], a[1], a[2]);
        axisH = new Vec3(a[3], a[4], a[5]);
        width = tag.m_128459_("width");
        height = tag.m_128459_("height");
        double[] r = tag.m_128441_("rotation") ? doubles(tag.m_128467_("rotation")) : null;
        rotation = r == null ? null : new DQuaternion(r[0], r[1], r[2], r[3]);
        System.arraycopy(doubles(tag.m_128467_("cullableRange")), 0, cullableRange, 0, 4);
        specialShape = null;
        if (tag.m_128441_("specialShape")) {
            double[] p = doubles(tag.m_128467_("specialShape"));
            List<GeometryPortalShape.TriangleInPlane> triangles = new ArrayList<>();
            for (int i = 0; i + 5 < p.length; i += 6) {
                triangles.add(new GeometryPortalShape.TriangleInPlane(p[i], p[i + 1], p[i + 2], p[i + 3], p[i + 4], p[i + 5]));
            }
            specialShape = new GeometryPortalShape(triangles);
            specialShape.normalized = tag.m_128471_("specialShapeNormalized");
        }
        portalTag = tag.m_128441_("portalTag") ? tag.m_128461_("portalTag") : null;
        teleportable = tag.m_128471_("teleportable");
        interactable = tag.m_128471_("interactable");
        renderingMergable = tag.m_128471_("renderingMergable");
        fuseView = tag.m_128471_("fuseView");
        refreshBox();
    }

    private static long[] bits(double... values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) result[i] = Double.doubleToLongBits(values[i]);
        return result;
    }

    private static double[] doubles(long[] bits) {
        double[] result = new double[bits.length];
        for (int i = 0; i < bits.length; i++) result[i] = Double.longBitsToDouble(bits[i]);
        return result;
    }
}
